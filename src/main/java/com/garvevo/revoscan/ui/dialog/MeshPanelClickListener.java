/*
 * Dispatches a mesh panel click by action: 0 applies the panel configuration, and every other
 * value steps the grid edge by a fixed 0.1.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

/**
 * Forwards a click to the mesh panel handler selected by {@code action}.
 */
public final class MeshPanelClickListener implements View.OnClickListener {
    /**
     * Only 0 is distinguished; values such as 1, 2 or -1 all take the grid edge step.
     */
    public final int action;
    public final MeshPanelDialog dialog;

    public MeshPanelClickListener(MeshPanelDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                dialog.applyConfig();
                return;
            default:
                dialog.stepGridEdge(0.1);
                return;
        }
    }
}
