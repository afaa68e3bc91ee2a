/*
 * Base fragment that inflates the layout a subclass names and then runs setup in a fixed order:
 * initSomething, initView with the root view, then initData. Page closing, toasts and the loading
 * dialog are forwarded to the host activity only when it is a BaseActivity that has not been
 * destroyed; otherwise those calls do nothing.
 */
package com.garvevo.common.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvevo.common.base.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {


    public abstract void initView(View root);

    /**
     * 给view赋值
     */
    public abstract void initData();

    /**
     * 预留其他初始化操作
     */
    public abstract void initSomething();

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    public abstract int getLayoutId();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root view have no parent to
        // resolve against.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initSomething runs first so subclasses can set up state, such as a ViewModel, before
        // views and data are touched.
        initSomething();
        initView(view);
        initData();

    }

    /**
     * 打印日志的方法，子类如有需求可以重写该方法来实现打印日志
     */
    public void showLog() {

    }


    /**
     * 关闭页面
     */
    public void closePage() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.getSupportFragmentManager().popBackStack();
            // popBackStack only enqueues the pop, so this count is still the one from before it;
            // the activity finishes when no entry was on the stack.
            if (baseActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                baseActivity.finish();
            }
        }
    }

    /**
     * 与BaseActivity相同的快捷弹窗，提供如下：1.显示1个Toast 2.显示loading 3.取消loading
     */
    public void showToast(String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(message);
        }
    }

    public void showLoading(String message) {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
        }
    }

    public void dismissLoading() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }
}
