package callback;

/**
 * Replies and notifications of the tilt turntable (TiltTurnGatt). A boolean "ok" is false when the
 * device answered ERR.
 */
public interface AxisTurnCallback extends BleCallback {
    /**
     * Notification: turning started, 1 or -1 for the direction.
     */
    void onTurnContinue(int direction);

    /**
     * Notification: the turn finished.
     */
    void onTurnStop();

    /**
     * Notification: the live pitch.
     */
    void onTiltValue(float angle);

    void onRotationAngle(float angle, float horizontal, boolean ok);

    void onRotationSpeed(boolean ok, float start, float end, float step);

    void onRelativeOriginAngle(float angle, boolean ok);

    void onHomed(boolean ok);

    /**
     * Reply to +CT,TURNCONTINUE.
     */
    void onRotating(boolean ok);

    /**
     * Reply to +CT,STOP.
     */
    void onStopped(boolean ok);

    void onReset(boolean ok);

    /**
     * Reply to +CT,TURNSPEED.
     */
    void onTurnSpeedResult(boolean ok);

    void onPitchAngle(boolean ok, float start, float end, float step);

    void onPitchSpeed(boolean ok, float start, float end, float step);

    /**
     * Reply to +QR,TILTVALUE.
     */
    void onPitchRelativeToHorizontal(float angle, boolean ok);

    /**
     * Reply to +CR,TILTVALUE.
     */
    void onTiltValueResult(boolean ok);

    void onEnabled(boolean ok);

    void onLocked(boolean ok);

    void onMoving(boolean ok);

    void onTurnZeroPrepareFailed();

    void onTurnToZeroResult(boolean ok);

    void onTiltZeroPrepareFailed();

    void onTiltToZeroResult(boolean ok);

    void onReady();
}
