/*
 * Click listener holding two untyped values whose meaning depends on the index. For 0 they are an
 * ImageView and a TextView passed to the mesh texture cancel handler; otherwise they are a
 * ScanTemplateLibFragment and the ScanTemplateInfo to rename.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.revoscan.bean.ScanTemplateInfo;

public final class ScanTemplateClickHandler implements View.OnClickListener {
    public final int index;
    /**
     * The values are cast on click, so one of the wrong type for the index throws
     * ClassCastException then, not at construction.
     */
    public final Object first;
    public final Object second;

    public ScanTemplateClickHandler(int index, Object obj, Object obj2) {
        this.index = index;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                MeshTextureAction.Companion.onCancelTextureClick((ImageView) this.first, (TextView) this.second, view);
                return;
            default:
                ScanTemplateLibFragment.onShowRenameDialogClick((ScanTemplateLibFragment) this.first, (ScanTemplateInfo) this.second, view);
                return;
        }
    }
}
