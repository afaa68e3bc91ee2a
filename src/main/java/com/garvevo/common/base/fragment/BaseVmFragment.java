/*
 * Fragment base that, during initSomething, obtains the ViewModel whose class is its first type
 * argument. It then wires the base toast, loading and dismiss-loading LiveData to BaseFragment's
 * forwarding helpers before the subclass registers its own observers.
 */
package com.garvevo.common.base.fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import java.lang.reflect.ParameterizedType;

public abstract class BaseVmFragment<VM extends BaseViewModule> extends BaseFragment {

    public VM mViewModule;


    public final @Override
    void initSomething() {
        createViewModule();
        registeBaseObserver();
        registeObserver();
    }

    private void createViewModule() {
        // ViewModel 类型取自子类声明的泛型参数
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        // Requires the runtime class to extend BaseVmFragment directly with a concrete ViewModel
        // class.
        Class<VM> vmClass = (Class<VM>) type.getActualTypeArguments()[0];
        mViewModule = new ViewModelProvider(this).get(vmClass);

    }

    public void registeBaseObserver() {
        // Bound to the view lifecycle, so each recreated view adds fresh observers, and these
        // receive the latest value already held.
        mViewModule.toastMessage.observe(getViewLifecycleOwner(), (Observer<String>) message -> showToast(message));
        mViewModule.loadingMessage.observe(getViewLifecycleOwner(), (Observer<String>) message -> showLoading(message));
        mViewModule.dismissLoadingEvent.observe(getViewLifecycleOwner(), (Observer<Void>) empty -> dismissLoading());
    }

    public abstract void registeObserver();
}
