/*
 * Second step of LayoutToggleObserver's reset: after the weight was set back to 0, it measures
 * again and sets weight 1 on the same params object on overflow.
 */
package nordevik.ui;

import android.widget.LinearLayout;

public final class LayoutWeightRunnable implements Runnable {
    public final LinearLayout.LayoutParams params;
    public final LayoutToggleObserver owner;

    public LayoutWeightRunnable(LayoutToggleObserver layoutToggleObserver, LinearLayout.LayoutParams layoutParams) {
        this.owner = layoutToggleObserver;
        this.params = layoutParams;
    }

    @Override
    public final void run() {
        LayoutToggleObserver layoutToggleObserver = this.owner;
        // Heights are read when this runs, not when it was posted; with no overflow the weight
        // stays 0.
        if (layoutToggleObserver.fragment.btnAddNewAction.getHeight() + layoutToggleObserver.fragment.rvAdvanceAction.getHeight() > this.owner.fragment.container.getHeight()) {
            this.params.weight = 1.0f;
            this.owner.fragment.rvAdvanceAction.setLayoutParams(this.params);
        }
    }
}
