package callback;

/**
 * Replies of the large turntable (CountdownGatt). The flag is false when the device answered ERR.
 */
public interface BigTurnCallback extends BleCallback {
    /**
     * Reply to CT+START.
     */
    void onRotateState(boolean ok);

    /**
     * Reply to CT+SETSTOP.
     */
    void onStopState(boolean ok);

    /**
     * Reply to CT+SETSPEED.
     */
    void onResetState(boolean ok);
}
