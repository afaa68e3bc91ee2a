package com.garvevo.revoscan.ui.fragment;

/**
 * Task that calls one ScanPanelFragment action on target. Selectors 0 to 2 are explicit and any
 * other value calls showCameraSettingInfo.
 */
public final class ScanPanelRunnableRouter implements Runnable {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelRunnableRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                target.dismissShowDialog();
                break;
            case 1:
                target.finishScanAndSave(target);
                break;
            case 2:
                target.refreshUndoRedoAfterOnePic();
                break;
            default:
                target.showCameraSettingInfo();
                break;
        }
    }
}
