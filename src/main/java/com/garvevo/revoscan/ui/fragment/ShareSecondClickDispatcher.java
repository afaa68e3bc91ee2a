/*
 * Click listener that passes a ShareFragment and the clicked view to a static handler: kind 0 goes
 * back from the share progress, and any other kind selects more share types.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareSecondClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ShareFragment fragment;

    public ShareSecondClickDispatcher(ShareFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: ShareFragment.onShareProgressBack(fragment, v); break;
            default: ShareFragment.selectMoreShareType(fragment, v);
        }
    }
}
