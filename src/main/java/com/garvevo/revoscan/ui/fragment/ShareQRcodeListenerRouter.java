/*
 * Result handler for the ZXing scanner view that passes each decoded Result to
 * ShareQRcodeFragment's static handler.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.common.base.fragment.BaseFragment;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import com.google.zxing.Result;

public final class ShareQRcodeListenerRouter
        implements ZXingScannerView.ResultHandler {

    public final BaseFragment target;

    public ShareQRcodeListenerRouter(BaseFragment target) {
        this.target = target;
    }

    @Override
    public final void handleResult(Result result) {
        // The target must be a ShareQRcodeFragment, or the cast throws.
        ShareQRcodeFragment.handleScanResult((ShareQRcodeFragment) target, result);
    }
}
