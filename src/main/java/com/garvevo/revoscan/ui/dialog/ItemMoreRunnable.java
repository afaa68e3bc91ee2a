/*
 * Resets a view's alpha to full opacity, picked by which: code 0 and any unknown value set 1.0
 * directly, while 1 to 3 go through the restoreAlpha helper of the group, model or project
 * item-more dialog.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ItemMoreRunnable implements Runnable {
    public final int which;
    public final View target;

    public ItemMoreRunnable(View view, int i) {
        this.which = i;
        this.target = view;
    }

    @Override
    public final void run() {
        switch (this.which) {
            case 0:
                this.target.setAlpha(1.0f);
                return;
            case 1:
                GroupItemMoreDialog.restoreAlpha(this.target);
                return;
            case 2:
                ModelItemMoreDialog.restoreAlpha(this.target);
                return;
            case 3:
                ProjectItemMoreDialog.restoreAlpha(this.target);
                return;
            // Unknown codes fall back to the same direct reset as case 0.
            default:
                this.target.setAlpha(1.0f);
                return;
        }
    }
}
