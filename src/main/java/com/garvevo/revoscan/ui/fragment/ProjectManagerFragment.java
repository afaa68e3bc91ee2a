/*
 * Drives the project-manager action bar. A shared visibility event shows or hides the bar, and a
 * language-change event re-reads the Delete label. Tapping the delete row posts true to the shared
 * deleteRequest channel for other observers to act on. The fragment itself performs no deletion.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.ContextUtils;
import app.livedata.LiveEvent;
import app.livedata.SharedEventHub;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.base.fragment.BaseFragment;
import com.garvevo.revoscan.R;

public final class ProjectManagerFragment extends BaseFragment {

    public ProjectManagerFragment() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_manager;
    }

    @Override
    public void initSomething() {
        ((LiveEvent) SharedEventHub.managerVisible.getValue()).observeInFragment(this, visible -> updateManagerVisibility(this, (Boolean) visible));
        SharedEventHub.getLanguageChangedEvent().observeInFragment(this, v -> refreshDeleteLabel(this, (Void) v));
    }

    static void updateManagerVisibility(ProjectManagerFragment fragment, Boolean visible) {
        View view = (LinearLayout) fragment.getView().findViewById(R.id.layoutManager);
        // GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
        view.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    static void refreshDeleteLabel(ProjectManagerFragment fragment, Void v) {
        ((TextView) fragment.getView().findViewById(R.id.tvDelete)).setText(ContextUtils.getString(R.string.Delete));
    }

    /**
     * Static and independent of the view, so it can serve as a method-reference click listener.
     */
    static void onDeleteClick(View view) {
        ((UnPeekLiveData) SharedEventHub.deleteRequest.getValue()).postValue(Boolean.TRUE);
    }

    @Override
    public void initView(View view) {
        ((LinearLayout) getView().findViewById(R.id.layoutDelete)).setOnClickListener(ProjectManagerFragment::onDeleteClick);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
