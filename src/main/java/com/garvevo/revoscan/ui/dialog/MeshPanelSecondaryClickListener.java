package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class MeshPanelSecondaryClickListener implements View.OnClickListener {
    public final int which;
    public final MeshPanelDialog target;

    public MeshPanelSecondaryClickListener(MeshPanelDialog meshPanelDialog, int i) {
        this.which = i;
        this.target = meshPanelDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 has its own case. Every other value of which runs resetGridEdge, so a new
        // case must go before default.
        switch (this.which) {
            case 0:
                this.target.resetHqFillRatio();
                return;
            default:
                this.target.resetGridEdge();
                return;
        }
    }
}
