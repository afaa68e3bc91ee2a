/*
 * Routes one tap to a dialog action picked by which: codes 0 and 1 start detection on the two
 * cloud dialogs with the stored context, 2 calls applyClick on a MeshSimplifyDialog, and any other
 * code dispatches the time choice of a PhotoTimeSelectDialog.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int which;
    public final Context context;
    public final Object dialog;

    public DialogClickListener(Object obj, Context context, int i) {
        this.which = i;
        this.dialog = obj;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                ((CloudIsolationDialog) this.dialog).startDetect(this.context);
                return;
            case 1:
                ((CloudRepeatCheckDialog) this.dialog).startDetect(this.context);
                return;
            case 2:
                ((MeshSimplifyDialog) this.dialog).applyClick(this.context);
                return;
            // Any code other than 0 to 2 lands here, and only this branch passes the clicked view
            // on.
            default:
                PhotoTimeSelectDialog.dispatchTime1s((PhotoTimeSelectDialog) this.dialog, this.context, view);
                return;
        }
    }
}
