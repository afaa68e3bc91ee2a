/*
 * Routes one click to one of six handlers, picked by an integer kind fixed at construction, so a
 * single listener class serves project and scan-template list rows as well as several mesh
 * dialogs. The target and extra objects are stored untyped and cast only inside onClick, so each
 * caller must pair a kind with the types that kind expects.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.ui.dialog.MeshDialog;
import com.garvevo.revoscan.ui.dialog.MeshIsolationDialog;
import com.garvevo.revoscan.ui.dialog.MeshPanelDialog;
import com.garvevo.revoscan.ui.dialog.MeshSmoothDialog;

public final class AdapterDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public AdapterDialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 4 each have a case, and every other value, such as 5 or -1, falls to the
        // smoothing branch. A mismatched target or extra raises ClassCastException when the view
        // is tapped, not when the listener is built.
        switch (this.kind) {
            case 0:
                Project6Adapter.onMoreClick((Project6Adapter) this.target, (ProjectInfoBean) this.extra, view);
                return;
            case 1:
                ScanTemplateAdapter.onMoreClick((ScanTemplateAdapter) this.target, (ScanTemplateInfo) this.extra, view);
                return;
            case 2:
                ((MeshDialog) this.target).applyMesh((MeshDialog.OnMeshApplyCallback) this.extra);
                return;
            case 3:
                ((MeshIsolationDialog) this.target).applyDetect((Context) this.extra);
                return;
            case 4:
                ((MeshPanelDialog) this.target).showOptimizeHelpPopup((Context) this.extra, view);
                return;
            default:
                ((MeshSmoothDialog) this.target).applySmooth((Context) this.extra, view);
                return;
        }
    }
}
