/*
 * Holds a fragment and a string so that a fragment action taking text can run later. Type 0 casts
 * the fragment to ScanPanelFragment for the scan-limit handler, and any other type casts it to
 * ShareModelFragment for the share-ready handler.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.common.base.fragment.BaseVmFragment;

public final class FragmentTextRunnable implements Runnable {
    public final int type;
    public final BaseVmFragment fragment;
    public final String text;

    public FragmentTextRunnable(BaseVmFragment fragment, String s, int type) {
        this.type = type;
        this.fragment = fragment;
        this.text = s;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ScanPanelFragment.onScanLimitReached2((ScanPanelFragment) fragment, text);
                return;
            default:
                ShareModelFragment.onShareReady((ShareModelFragment) fragment, text);
                return;
        }
    }
}
