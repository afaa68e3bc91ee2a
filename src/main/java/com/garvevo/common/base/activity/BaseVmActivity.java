/*
 * Binds a BaseViewModule to the activity: initSomething creates the view model, attaches the base
 * observers that turn its toast, loading and dismiss events into BaseActivity's helpers, then lets
 * the subclass add its own observers.
 */
package com.garvevo.common.base.activity;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.garvevo.common.base.viewmodule.BaseViewModule;

import java.lang.reflect.ParameterizedType;

public abstract class BaseVmActivity<VM extends BaseViewModule> extends BaseActivity {

    public VM mViewModule;

    /**
     * This is final so the view model is always created and the base observers attached before
     * subclass observers and before initView.
     */
    public final @Override
    void initSomething() {
        createViewModule();
        registeBaseObserver();
        registeObserver();
    }

    private void createViewModule() {
        // ViewModel 类型取自子类声明的泛型参数
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        // getClass() is the concrete activity, so it has to extend BaseVmActivity directly with a
        // concrete view-model class; through an intermediate subclass the cast fails or the wrong
        // argument is taken. ViewModelProvider keeps the same instance across recreation.
        Class<VM> vmClass = (Class<VM>) type.getActualTypeArguments()[0];
        mViewModule = new ViewModelProvider(this).get(vmClass);
    }

    public void registeBaseObserver() {
        mViewModule.toastMessage.observe(this, (Observer<String>) message -> showToast(message));
        mViewModule.loadingMessage.observe(this, (Observer<String>) message -> showLoading(message));
        mViewModule.dismissLoadingEvent.observe(this, (Observer<Void>) empty -> dismissLoading());
    }

    public abstract void registeObserver();
}
