/*
 * Defers one of three actions whose target and value types depend on the selector. Cases 0 and 1
 * take a ScanPanelFragment and a String, while the default takes an ImageView and a TextView to
 * reset the mesh texture view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class ScanPanelLabelTask implements Runnable {
    public final Object target;
    public final Object value;
    public final int selector;

    public ScanPanelLabelTask(int i, Object obj, Object obj2) {
        this.selector = i;
        this.target = obj;
        this.value = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any selector above 1, or below 0, takes the ImageView path.
        switch (this.selector) {
            case 0:
                ((ScanPanelFragment) this.target).startProcessActivity((String) this.value);
                return;
            case 1:
                ScanPanelFragment.onScanLimitReached2((ScanPanelFragment) this.target, (String) this.value);
                return;
            default:
                MeshTextureAction.Companion.resetMeshTextureView((ImageView) this.target, (TextView) this.value);
                return;
        }
    }
}
