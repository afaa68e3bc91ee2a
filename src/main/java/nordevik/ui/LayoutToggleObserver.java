/*
 * Toggles whether the advance fragment's action list takes a layout weight, based on whether the
 * list and the add button together are taller than the container. The only state is the weight in
 * the list's LinearLayout params: a weight of 0 may become 1, and a weight of 1 is reset to 0 and
 * checked again by LayoutWeightRunnable.
 */
package nordevik.ui;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class LayoutToggleObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.fragment.rvAdvanceAction.getLayoutParams();
        if (layoutParams.weight == 0.0f) {
            int height = this.fragment.rvAdvanceAction.getHeight();
            // Example: a 900 px list plus a 120 px button is 1020 px, which is taller than a 1000
            // px container, so the weight becomes 1.
            if (this.fragment.btnAddNewAction.getHeight() + height > this.fragment.container.getHeight()) {
                layoutParams.weight = 1.0f;
                this.fragment.rvAdvanceAction.setLayoutParams(layoutParams);
                return;
            }
            return;
        }
        layoutParams.weight = 0.0f;
        this.fragment.rvAdvanceAction.setLayoutParams(layoutParams);
        // Re-measure after the layout pass with weight 0
        BaseApplication.instance.getClass();
        BaseApplication.instance.mainHandler.post(new LayoutWeightRunnable(this, layoutParams));
    }

    public LayoutToggleObserver(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }
}
