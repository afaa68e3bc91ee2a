/*
 * Click listener that holds only the advance fragment and forwards each click to its switchTab;
 * what the flag changes is decided by the fragment.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

/**
 * Calls switchTab with false. NordeVikStartClickListener is the same but passes true.
 */
public final class NordeVikStopClickListener implements View.OnClickListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikStopClickListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }

    @Override
    public final void onClick(View view) {
        NordeVikAdvanceFragment nordeVikAdvanceFragment = this.fragment;
        nordeVikAdvanceFragment.switchTab(false);
    }
}
