/*
 * Click listener that forwards a project item tap to one of three static BaseModelFragment
 * handlers, passing the stored project, the fragment and the view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class ProjectItemClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseModelFragment target;
    public final ProjectInfoBean payload;

    public ProjectItemClickRouter(BaseModelFragment target, ProjectInfoBean payload, int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                BaseModelFragment.onDeleteListClick(payload, target, view);
                break;
            case 1:
                BaseModelFragment.onShareThirdClick(payload, target, view);
                break;
            default:
                // Any selector from 2 up removes frames, using the same handler
                // BaseModelClickRouter calls from its fragment-first constructor.
                BaseModelFragment.onRemoveFrameClick(payload, target, view);
                break;
        }
    }
}
