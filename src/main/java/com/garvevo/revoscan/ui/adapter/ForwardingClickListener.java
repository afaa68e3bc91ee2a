/*
 * Forwards a click to a group row's more action, a turn-control toggle or an isolation detect
 * start, chosen by the kind code given at construction.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.ui.dialog.BigTurnControlDialog;
import com.garvevo.revoscan.ui.dialog.MeshIsolationDialog;

public final class ForwardingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ForwardingClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 and 1 goes to the isolation branch. Target and extra are cast
        // here, so a wrong pairing fails on the tap.
        switch (this.kind) {
            case 0:
                GroupAdapter.onGroupMoreClick((GroupAdapter) this.target, (ProjectGroupInfo) this.extra, view);
                return;
            case 1:
                ((BigTurnControlDialog) this.target).toggleTurnControl((Context) this.extra);
                return;
            default:
                ((MeshIsolationDialog) this.target).startDetect((Context) this.extra);
                return;
        }
    }
}
