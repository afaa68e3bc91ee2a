/*
 * Defers the QR-code connect step as a Runnable. It holds the fragment, the scanned QrCodeInfo and
 * an ArrayList captured at construction, and passes all three to onQrCodeConnect when run.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.bean.QrCodeInfo;

import java.util.ArrayList;

public final class ShareFragmentVerifyTask implements Runnable {
    public final ShareFragment fragment;
    public final ArrayList list;
    public final QrCodeInfo qrCodeInfo;

    public ShareFragmentVerifyTask(ShareFragment shareFragment, QrCodeInfo qrCodeInfo, ArrayList list) {
        this.fragment = shareFragment;
        this.qrCodeInfo = qrCodeInfo;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShareFragment.onQrCodeConnect(this.fragment, this.qrCodeInfo, this.list);
    }
}
