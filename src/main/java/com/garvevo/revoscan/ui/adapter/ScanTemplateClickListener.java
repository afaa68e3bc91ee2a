/*
 * Chooses by kind between selecting a scan template in the template picker adapter (kind 0) and
 * the zero-second option of the photo time dialog (any other kind), passing the tapped view along.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog;

public final class ScanTemplateClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ScanTemplateClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Casts happen only on the tap, so a target that does not match its kind fails there with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ScanTemplateSelectAdapter.onTemplateClick(
                        (ScanTemplateSelectAdapter) this.target,
                        (ScanTemplateInfo) this.extra,
                        view);
                return;
            default:
                PhotoTimeSelectDialog.dispatchTime0s((PhotoTimeSelectDialog) this.target, (Context) this.extra, view);
                return;
        }
    }
}
