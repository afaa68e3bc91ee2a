/*
 * Click listener that forwards a tap to one of two static BaseModelFragment handlers, passing the
 * stored project, the fragment and the tapped view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class BaseModelDualClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseModelFragment target;
    public final ProjectInfoBean payload;

    public BaseModelDualClickRouter(BaseModelFragment target, ProjectInfoBean payload, int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 renames the model. Every other value, not only 1, falls to the scan-frame
        // handler.
        switch (selector) {
            case 0:
                BaseModelFragment.onRenameModelClick(payload, target, view);
                break;
            default:
                BaseModelFragment.onScanFrameClick(payload, target, view);
                break;
        }
    }
}
