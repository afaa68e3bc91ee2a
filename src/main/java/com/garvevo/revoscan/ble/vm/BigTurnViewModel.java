/*
 * Adds turntable state to the shared BLE ViewModel. Each of the three BigTurnCallback results
 * (rotate, stop and reset) is posted to its own Boolean LiveData. Listener registration and the
 * shared connection and scan events come from BaseBleViewModel's constructor.
 */
package com.garvevo.revoscan.ble.vm;

import androidx.lifecycle.MutableLiveData;

import callback.BigTurnCallback;

public class BigTurnViewModel extends BaseBleViewModel implements BigTurnCallback {

    public final MutableLiveData<Boolean> rotateState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> stopState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetState = new MutableLiveData<>();

    public BigTurnViewModel() {
        super();
        new MutableLiveData<>();
    }

    @Override
    public final void onRotateState(boolean on) {
        rotateState.postValue(on);
    }

    @Override
    public final void onStopState(boolean on) {
        stopState.postValue(on);
    }

    /**
     * Only passes on to the base class, which unregisters the listener from BleManager.
     */
    @Override
    public final void onCleared() {
        super.onCleared();
    }

    @Override
    public final void onResetState(boolean on) {
        resetState.postValue(on);
    }
}
