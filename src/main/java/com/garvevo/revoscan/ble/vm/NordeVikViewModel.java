/*
 * Turns the turntable's AxisTurnCallback results into LiveData values. Each callback either posts
 * its argument as it is, or first packs its arguments into an IBlueDefine result object and posts
 * that. Registration with BleManager and the shared connection and scan events come from
 * BaseBleViewModel. Some holders get a constant rather than a callback argument: busy always
 * receives false and started always true, so observers learn only that the event happened. onReady
 * posts nothing.
 */
package com.garvevo.revoscan.ble.vm;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.revoscan.ble.bean.IBlueDefine;

import callback.AxisTurnCallback;

public class NordeVikViewModel extends BaseBleViewModel implements AxisTurnCallback {

    public final MutableLiveData<IBlueDefine.RotationAngle> rotationAngle = new MutableLiveData<>();
    public final MutableLiveData<IBlueDefine.RotationSpeed> rotationSpeed = new MutableLiveData<>();
    public final MutableLiveData<IBlueDefine.RelativeOriginRotationAngleResult> relativeOriginAngle = new MutableLiveData<>();
    public final MutableLiveData<Boolean> homed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> zeroed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> stopped = new MutableLiveData<>();
    public final MutableLiveData<Boolean> reset = new MutableLiveData<>();
    public final MutableLiveData<Boolean> calibrated = new MutableLiveData<>();

    public final MutableLiveData<IBlueDefine.PitchAngleResult> pitchAngle = new MutableLiveData<>();
    public final MutableLiveData<IBlueDefine.PitchSpeedResult> pitchSpeed = new MutableLiveData<>();
    public final MutableLiveData<IBlueDefine.PitchRelativeToHorizontalResult> pitchRelativeToHorizontal = new MutableLiveData<>();

    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> locked = new MutableLiveData<>();
    public final MutableLiveData<Boolean> moving = new MutableLiveData<>();

    // The turn finished.
    public final MutableLiveData<Boolean> rotateStop = new MutableLiveData<>();
    public final MutableLiveData<Boolean> rotating = new MutableLiveData<>();
    public final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    public final MutableLiveData<Boolean> reached = new MutableLiveData<>();

    public final MutableLiveData<Integer> intValue = new MutableLiveData<>();

    public final MutableLiveData<Boolean> started = new MutableLiveData<>();

    public final MutableLiveData<Float> floatValue = new MutableLiveData<>();

    /**
     * Does nothing, so no LiveData here reports readiness.
     */
    @Override
    public final void onReady() {

    }

    @Override
    public final void onRotationAngle(float angle, float horizontal, boolean zeroBased) {
        // The arguments are reordered: the constructor takes zeroBased first, while the callback
        // passes it last.
        IBlueDefine.RotationAngle p = new IBlueDefine.RotationAngle(zeroBased, angle, horizontal);
        rotationAngle.postValue(p);
    }

    @Override
    public final void onRotationSpeed(boolean minutePerFrame, float speed, float frameSize, float frameRate) {
        // Math.round turns the speed, frame size and frame rate into whole numbers, for example
        // 2.5 becomes 3 and 2.4 becomes 2. The pitch speed below keeps its floats.
        IBlueDefine.RotationSpeed p = new IBlueDefine.RotationSpeed(minutePerFrame, Math.round(speed), Math.round(frameSize), Math.round(frameRate));
        rotationSpeed.postValue(p);
    }

    @Override
    public final void onHomed(boolean success) {
        homed.postValue(success);
    }

    @Override
    public final void onReset(boolean success) {
        reset.postValue(success);
    }

    @Override
    public final void onTurnToZeroResult(boolean success) {
        zeroed.postValue(success);
    }

    /**
     * The tilt-to-zero result is published as calibrated, while the turn-to-zero result above goes
     * to zeroed.
     */
    @Override
    public final void onTiltToZeroResult(boolean success) {
        calibrated.postValue(success);
    }

    @Override
    public final void onPitchAngle(boolean zeroBased, float angle, float frameSize, float frameRate) {
        // All four values are passed on unchanged, in the same order as the callback.
        IBlueDefine.PitchAngleResult p = new IBlueDefine.PitchAngleResult(zeroBased, angle, frameSize, frameRate);
        pitchAngle.postValue(p);
    }

    @Override
    public final void onPitchSpeed(boolean minutePerFrame, float speed, float frameSize, float frameRate) {
        IBlueDefine.PitchSpeedResult p = new IBlueDefine.PitchSpeedResult(minutePerFrame, speed, frameSize, frameRate);
        pitchSpeed.postValue(p);
    }

    @Override
    public final void onPitchRelativeToHorizontal(float angle, boolean success) {
        // The success flag moves to the first constructor argument, ahead of the angle.
        IBlueDefine.PitchRelativeToHorizontalResult p = new IBlueDefine.PitchRelativeToHorizontalResult(success, angle);
        pitchRelativeToHorizontal.postValue(p);
    }

    /**
     * The parameter is named enabled1 so it does not hide the enabled field. With the same name,
     * the next line would call postValue on a boolean and fail to compile.
     */
    @Override
    public final void onEnabled(boolean enabled1) {
        enabled.postValue(enabled1);
    }

    @Override
    public final void onLocked(boolean locked1) {
        locked.postValue(locked1);
    }

    @Override
    public final void onMoving(boolean moving1) {
        moving.postValue(moving1);
    }

    @Override
    public final void onTurnSpeedResult(boolean ok) {
        // Not published: the pages wait for the reply itself (readSuccessCanWrite), not its result.
    }

    @Override
    public final void onRelativeOriginAngle(float angle, boolean recal) {
        // As with the pitch result, the flag (recal) moves ahead of the angle.
        IBlueDefine.RelativeOriginRotationAngleResult p = new IBlueDefine.RelativeOriginRotationAngleResult(recal, angle);
        relativeOriginAngle.postValue(p);
    }

    @Override
    public final void onRotating(boolean rotate) {
        rotating.postValue(rotate);
    }

    @Override
    public final void onStopped(boolean stopped1) {
        stopped.postValue(stopped1);
    }

    @Override
    public final void onTurnStop() {
        // rotateStop only ever receives false from this class.
        rotateStop.postValue(false);
    }

    /**
     * A failure to prepare turn-to-zero is reported only as busy being false.
     */
    @Override
    public final void onTurnZeroPrepareFailed() {
        busy.postValue(false);
    }

    @Override
    public final void onTiltValueResult(boolean state) {
        reached.postValue(state);
    }

    @Override
    public final void onTurnContinue(int value) {
        intValue.postValue(value);
    }

    /**
     * A failure to prepare tilt-to-zero is reported as started being true.
     */
    @Override
    public final void onTiltZeroPrepareFailed() {
        started.postValue(true);
    }

    @Override
    public final void onTiltValue(float value) {
        floatValue.postValue(value);
    }

    /**
     * Not final here, so NordeVikAdvanceViewModel can override it. It ends in BaseBleViewModel's
     * unregistering.
     */
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
