/*
 * Binds a click to one of three BaseModelFragment handlers. Each handler receives the
 * ProjectInfoBean captured at construction, so it acts on the model tied to the clicked view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class BaseModelClickListener implements View.OnClickListener {
    public final ProjectInfoBean bean;
    public final int selector;
    public final BaseModelFragment fragment;

    public BaseModelClickListener(BaseModelFragment baseModelFragment, ProjectInfoBean projectInfoBean, int i) {
        this.selector = i;
        this.fragment = baseModelFragment;
        this.bean = projectInfoBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selector 0 runs onRemoveProjectClick, 1 runs onDeleteModelConfirm, and 2 or any other
        // value runs onShareFrameClick. All three take the bean first, then the fragment, then the
        // view.
        switch (this.selector) {
            case 0:
                BaseModelFragment.onRemoveProjectClick(this.bean, this.fragment, view);
                return;
            case 1:
                BaseModelFragment.onDeleteModelConfirm(this.bean, this.fragment, view);
                return;
            default:
                BaseModelFragment.onShareFrameClick(this.bean, this.fragment, view);
                return;
        }
    }
}
