/*
 * Click listener that holds only the advance fragment and forwards each click to its switchTab;
 * what the flag changes is decided by the fragment.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

/**
 * Calls switchTab with true. NordeVikStopClickListener is the same but passes false.
 */
public final class NordeVikStartClickListener implements View.OnClickListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikStartClickListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }

    @Override
    public final void onClick(View view) {
        NordeVikAdvanceFragment nordeVikAdvanceFragment = this.fragment;
        nordeVikAdvanceFragment.switchTab(true);
    }
}
