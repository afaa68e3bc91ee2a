/*
 * Click listener holding only a selector. 0 does nothing, 1 calls a static ScanPanelFragment
 * handler, and any other value calls a static ShareModelFragment handler.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class StaticClickSecondRouter implements View.OnClickListener {

    public final int selector;

    public StaticClickSecondRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            // 0: a confirm button of a BaseModelFragment dialog that only closes.
            case 0:
                break;
            case 1:
                // The tapped view is the only argument, since no fragment is stored.
                ScanPanelFragment.onTakeOnePicScanClick(view);
                break;
            default:
                ShareModelFragment.onEmptyClick(view);
                break;
        }
    }
}
