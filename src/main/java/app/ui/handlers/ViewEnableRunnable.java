/*
 * Runnable that, by kind, either sets the view fully opaque (kind 0) or re-enables it (any other
 * kind).
 */
package app.ui.handlers;

import android.view.View;

public final class ViewEnableRunnable implements Runnable {
    public final int kind;
    public final View view;
    
    public ViewEnableRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                view.setAlpha(1.0f);
                break;
            default:
                View enabledView = this.view;
                // A null view fails here with NullPointerException before setEnabled is reached.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(enabledView, "$view");
                enabledView.setEnabled(true);
                break;
        }
    }
}
