/*
 * Holds three LiveData channels for toast text, loading text and a dismiss-loading signal, which
 * BaseVmFragment observes and forwards to its host activity.
 */
package com.garvevo.common.base.viewmodule;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModule extends ViewModel {

    /**
     * toast消息
     */
    public MutableLiveData<String> toastMessage = new MutableLiveData<>();
    public MutableLiveData<String> loadingMessage = new MutableLiveData<>();
    public MutableLiveData<Void> dismissLoadingEvent = new MutableLiveData<>();

}
