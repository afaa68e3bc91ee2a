/*
 * Click listener for a MeshPanelDialog whose which code picks the action: 0 selects the HIGH
 * optimize level, and any other code resets the fast fill diameter.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

import com.garvevo.revoscan.bean.MeshConfigModel;

public final class MeshPanelPrimaryClickListener implements View.OnClickListener {
    public final int which;
    public final MeshPanelDialog target;

    public MeshPanelPrimaryClickListener(MeshPanelDialog meshPanelDialog, int i) {
        this.which = i;
        this.target = meshPanelDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                this.target.selectOptimizeLevel(MeshConfigModel.OptimizeLevel.HIGH);
                return;
            // Any nonzero code lands here, so a new case must go before default.
            default:
                this.target.resetFastFillDiameter();
                return;
        }
    }
}
