/*
 * Routes a view click to one of several fragment actions, chosen by the type code given at
 * construction, so one listener class can serve several screens. Each branch casts the stored
 * target to the fragment class it expects, so type and target must be passed as a matching pair or
 * the click throws ClassCastException.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.dialog.FrameProcessMoreBubbleDialog;

public final class ClickDispatchListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            // BaseModelFragment has no click handler that takes only the project.
            case 0:
                return;
            case 1:
                new FrameProcessMoreBubbleDialog().showDialog(((FrameProcessFragment) target).requireView().findViewById(R.id.btnMore));
                return;
            case 2:
                GroupModelFragment.onMoveModelsClick((GroupModelFragment) target, view);
                return;
            case 3:
                ShareFragment.selectPcShareType((ShareFragment) target, view);
                return;
            // Every type other than 0 to 3 lands here and closes the share code on a
            // ShareQRcodeFragment.
            default:
                ShareQRcodeFragment.closeShareCode((ShareQRcodeFragment) target, view);
                return;
        }
    }
}
