/*
 * Task shared by two fragments. The target is stored as BaseVmFragment and cast only when the task
 * runs, so the selector must match the fragment type.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.ui.dialog.DownloadDialog;

public final class GroupScanSettingRunnableRouter implements Runnable {

    public final int selector;
    public final BaseVmFragment target;

    public GroupScanSettingRunnableRouter(BaseVmFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                // Selector 0 needs a GroupModelFragment and every other value needs a
                // ScanSettingFragment; a mismatch throws ClassCastException.
                new DownloadDialog(((GroupModelFragment) target).requireActivity()).show();
                break;
            default:
                ((ScanSettingFragment) target).alignLayoutMargins();
                break;
        }
    }
}
