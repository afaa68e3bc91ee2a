package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class MeshPanelPrimaryClickListener implements View.OnClickListener {
    public final int which;
    public final MeshPanelDialog target;

    public MeshPanelPrimaryClickListener(MeshPanelDialog meshPanelDialog, int i) {
        this.which = i;
        this.target = meshPanelDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 has its own case. Every other value of which runs the second MeshPanelDialog
        // handler, so a new case must go before default.
        switch (this.which) {
            case 0:
                MeshPanelDialog.initView$lambda$10$lambda$9(this.target, view);
                return;
            default:
                MeshPanelDialog.initView$lambda$47$lambda$46(this.target, view);
                return;
        }
    }
}
