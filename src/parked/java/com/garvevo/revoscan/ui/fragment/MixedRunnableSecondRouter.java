package com.garvevo.revoscan.ui.fragment;

import com.garvevo.common.base.fragment.BaseFragment;

/**
 * Target is declared as BaseFragment, but each selector casts it to one concrete fragment. The
 * constructor arguments must agree, or run throws ClassCastException.
 */
public final class MixedRunnableSecondRouter implements Runnable {

    public final int selector;
    public final BaseFragment target;

    public MixedRunnableSecondRouter(BaseFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                ScanPanelFragment$showRecentProjectPreview$1.showEmptyPreview((ScanPanelFragment) target);
                break;
            case 1:
                FrameProcessFragment.exitSelfProcessAfterDetail((FrameProcessFragment) target);
                break;
            case 2:
                GroupModelFragment$registeObserver$13$1.showDownloadFailedDialog((GroupModelFragment) target);
                break;
            case 3:
                MiracoQRcodeFragment.startScanDelayed((MiracoQRcodeFragment) target);
                break;
            default:
                ((Pop4ScanSettingFragment) target).fitScanSettingPanelLayout();
                break;
        }
    }
}
