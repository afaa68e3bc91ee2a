/*
 * Extends the axis-turn ViewModel with five LiveData holders for advance info: a full list, a
 * history list, and single current, start and end entries. Nothing in this class posts to them;
 * all callbacks are handled by NordeVikViewModel.
 */
package com.garvevo.revoscan.ble.vm;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import java.util.List;

public class NordeVikAdvanceViewModel extends NordeVikViewModel {

    public final MutableLiveData<List<NordeVikAdvanceInfo>> advanceInfos = new MutableLiveData<>();
    public final MutableLiveData<List<NordeVikAdvanceInfo>> advanceHistory = new MutableLiveData<>();
    public final MutableLiveData<NordeVikAdvanceInfo> advanceCurrent = new MutableLiveData<>();
    public final MutableLiveData<NordeVikAdvanceInfo> advanceStart = new MutableLiveData<>();
    public final MutableLiveData<NordeVikAdvanceInfo> advanceEnd = new MutableLiveData<>();

    /**
     * Passes up the chain to BaseBleViewModel, which unregisters from BleManager.
     */
    @Override
    public final void onCleared() {
        super.onCleared();
    }
}
