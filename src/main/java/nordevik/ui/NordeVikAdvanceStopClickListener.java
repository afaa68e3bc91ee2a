/*
 * A click listener that calls the fragment's static addActionItem with the fragment given at
 * construction. It sends no device command itself.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class NordeVikAdvanceStopClickListener implements View.OnClickListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikAdvanceStopClickListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }

    @Override
    public final void onClick(View view) {
        NordeVikAdvanceFragment.addActionItem(this.fragment);
    }
}
