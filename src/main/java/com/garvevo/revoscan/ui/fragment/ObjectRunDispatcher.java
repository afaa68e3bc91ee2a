/*
 * Runnable whose untyped target must match its kind: a Kotlin Function0 that is invoked, a
 * GroupModelFragment whose group project list is reloaded, or a ScanSettingFragment that is reset.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import app.livedata.SharedEventHub;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.comm.CommonConfig;
import kotlin.jvm.functions.Function0;

public final class ObjectRunDispatcher implements Runnable {

    public final int kind;
    public final Object target;

    public ObjectRunDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((Function0) target).invoke(); break;
            case 1:
                GroupModelFragment groupFragment = (GroupModelFragment) target;
                // requireView throws when the fragment has no view, so this task must run while
                // the view exists.
                groupFragment.requireView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
                // The shared loading flag is set before the request goes out.
                CommonConfig.isModelListPageLoading = true;
                ProjectGroupInfo group = SharedEventHub.selectedGroup.getValue();
                // With no group selected, the request falls back to group id 0.
                groupFragment.mViewModule.requestGroupProjectList(group != null ? group.getGroupId() : 0L);
                // A null value is posted to refreshModelLib once the list request has been issued.
                SharedEventHub.refreshModelLib.postValue(null);
                break;
            default: ((ScanSettingFragment) target).resetToScanSettingType();
        }
    }
}
