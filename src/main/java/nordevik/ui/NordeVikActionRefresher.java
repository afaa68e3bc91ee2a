/*
 * Action-adapter listener that exposes its advance fragment to the edit listeners; refreshList
 * redraws the action list and then calls the fragment's stopRunning with true, and the speed and
 * turns listeners call it after changing an item.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceActionAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

public final class NordeVikActionRefresher implements NordeVikAdvanceActionAdapter.ActionListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikActionRefresher(NordeVikAdvanceFragment fragment) {
        this.fragment = fragment;
    }

    public final void refreshList() {
        fragment.advanceActionAdapter.notifyDataSetChanged();
        fragment.stopRunning(true, fragment);
    }
}
