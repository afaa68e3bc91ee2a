/*
 * Task over a BaseFragment target that is cast per selector to the fragment each action needs.
 * Only selector 2 uses the target as a plain BaseFragment, and only for its context.
 */
package com.garvevo.revoscan.ui.fragment;

import app.display.ContextUtils;
import com.garvevo.common.base.fragment.BaseFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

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
                ShowRecentProjectPreviewKt.showEmptyPreview((ScanPanelFragment) target);
                break;
            case 1:
                ((FrameProcessFragment) target).exitSelfProcess();
                break;
            case 2:
                // Shows a tip dialog built from two localized strings, with null as the last
                // argument. requireContext throws if the fragment is detached when this runs.
                DialogUtil.INSTANCE.showTipDialog2(target.requireContext(), ContextUtils.getString(R.string.DownloadFailed),
                        ContextUtils.getString(R.string.RetryChangNetworks), null);
                break;
            case 3:
                MiracoQRcodeFragment.startScanDelayed((MiracoQRcodeFragment) target);
                break;
            // Any selector above 3 lands here and needs a Pop4ScanSettingFragment.
            default:
                ((Pop4ScanSettingFragment) target).fitScanSettingPanelLayout();
                break;
        }
    }
}
