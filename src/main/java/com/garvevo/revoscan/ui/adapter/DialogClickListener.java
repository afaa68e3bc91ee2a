/*
 * Dispatches a click to one of five handlers picked by the kind code: a move-to-group row, the
 * detect or smooth actions of three cloud dialogs, or a photo time choice. Target and extra are
 * kept as plain objects and cast in onClick, so their types must match what the chosen kind
 * expects.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.ui.dialog.CloudIsolationDialog;
import com.garvevo.revoscan.ui.dialog.CloudRepeatCheckDialog;
import com.garvevo.revoscan.ui.dialog.CloudSmoothDialog;
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public DialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 to 3 reaches the photo time branch, which also passes the clicked
        // view. A wrong pairing fails with ClassCastException only when the view is tapped.
        switch (this.kind) {
            case 0:
                Move2GroupAdapter.onGroupItemClick(
                        (Move2GroupAdapter) this.target,
                        (ProjectGroupInfo) this.extra,
                        view);
                return;
            case 1:
                ((CloudIsolationDialog) this.target).applyDetect((Context) this.extra);
                return;
            case 2:
                ((CloudRepeatCheckDialog) this.target).applyDetect((Context) this.extra);
                return;
            case 3:
                ((CloudSmoothDialog) this.target).applySmooth((Context) this.extra);
                return;
            default:
                PhotoTimeSelectDialog.dispatchTime3s((PhotoTimeSelectDialog) this.target, (Context) this.extra, view);
                return;
        }
    }
}
