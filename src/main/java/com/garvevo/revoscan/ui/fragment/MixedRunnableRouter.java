/*
 * Task whose target is a plain Object reinterpreted per selector: a ScanPanelFragment for 0, a
 * FrameProcessFragment for 1, a Kotlin Function0 for 2, and a ShareQRcodeFragment for any other
 * value.
 */
package com.garvevo.revoscan.ui.fragment;

import kotlin.jvm.functions.Function0;

public final class MixedRunnableRouter implements Runnable {

    public final int selector;
    public final Object target;

    public MixedRunnableRouter(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                ScanPanelFragmentFinishFlowKt.launchFlowActivity((ScanPanelFragment) target);
                break;
            case 1:
                ((FrameProcessFragment) target).exitSelfProcess();
                break;
            // The function's return value is discarded; only its side effect matters.
            case 2:
                ((Function0<?>) target).invoke();
                break;
            default:
                ShareQRcodeFragment.startQrScan((ShareQRcodeFragment) target);
                break;
        }
    }
}
