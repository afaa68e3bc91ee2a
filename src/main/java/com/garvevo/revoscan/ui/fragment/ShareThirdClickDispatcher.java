/*
 * Click listener that passes a ShareFragment and the clicked view to a static handler: kind 0 goes
 * to the QR code handler, and any other kind shares the project.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareThirdClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ShareFragment fragment;

    public ShareThirdClickDispatcher(ShareFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: ShareFragment.onGoQrCodeClick(fragment, v); break;
            default: ShareFragment.onShareProjectClick(fragment, v);
        }
    }
}
