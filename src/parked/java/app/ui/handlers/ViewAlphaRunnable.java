package app.ui.handlers;

import android.view.View;

/**
 * kind 0 restores full opacity. Any other kind re-enables the view and leaves alpha unchanged.
 */
public final class ViewAlphaRunnable implements Runnable {
    public final int kind;
    public final View view;
    
    public ViewAlphaRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.view.setAlpha(1.0f);
                break;
            default:
                View view = this.view;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "$view");
                view.setEnabled(true);
                break;
        }
    }
}
