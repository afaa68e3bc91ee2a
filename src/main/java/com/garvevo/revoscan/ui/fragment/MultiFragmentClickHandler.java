/*
 * Click router shared by four fragment types. The held BaseFragment is cast to the type the
 * construction index implies: ConnectGuideFragment for 0, FrameProcessFragment for 1,
 * SettingFragment for 2 and ShareQRcodeFragment otherwise. Pairing an index with a different
 * fragment type throws ClassCastException when the view is clicked.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseFragment;

public final class MultiFragmentClickHandler implements View.OnClickListener {
    public final int index;
    public final BaseFragment fragment;

    public MultiFragmentClickHandler(BaseFragment baseFragment, int index) {
        this.index = index;
        this.fragment = baseFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ConnectGuideFragment.onBackClick((ConnectGuideFragment) this.fragment, view);
                return;
            case 1:
                FrameProcessFragment frameProcess = (FrameProcessFragment) this.fragment;
                // The same button ends the global-marker creation flow when a new borrow flow is
                // already under way, and otherwise starts one for a new marker project.
                if (frameProcess.isNewCreateBorrowFlow()) {
                    frameProcess.endGlobalMarkerCreateFlowFromDetail();
                } else {
                    frameProcess.startBorrowFlowNewMarkerProject();
                }
                return;
            case 2:
                SettingFragment.openUserGuide((SettingFragment) this.fragment, view);
                return;
            default:
                ShareQRcodeFragment.restartScan((ShareQRcodeFragment) this.fragment, view);
                return;
        }
    }
}
