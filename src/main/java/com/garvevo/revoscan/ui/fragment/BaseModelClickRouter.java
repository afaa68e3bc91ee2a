/*
 * Click listener that runs one of two project actions on BaseModelFragment. Which action runs
 * depends on the constructor used: argument order fixes the selector, and no argument sets it.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import app.display.ProjectFileSync;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class BaseModelClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseModelFragment target;
    public final ProjectInfoBean payload;

    public BaseModelClickRouter(ProjectInfoBean payload, BaseModelFragment target) {
        this.selector = 0;
        this.target = target;
        this.payload = payload;
    }

    public BaseModelClickRouter(BaseModelFragment target, ProjectInfoBean payload) {
        this.selector = 1;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // The sync runs before the share dialog opens. requireContext throws
                // IllegalStateException if the fragment is no longer attached when the click
                // arrives.
                ProjectFileSync.syncProjectFiles(payload.getProjectName());
                target.showShareProjectDialog(target.requireContext(), payload);
                break;
            default:
                BaseModelFragment.onRemoveFrameClick(payload, target, view);
                break;
        }
    }
}
