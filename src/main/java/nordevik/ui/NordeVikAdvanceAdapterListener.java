/*
 * Keeps the advance fragment as an AdvanceListener. NordeVikAdvanceBindingCallback reads its
 * fragment field to reach the fragment's view model.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class NordeVikAdvanceAdapterListener implements NordeVikAdvanceAdapter.AdvanceListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikAdvanceAdapterListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }
}
