/*
 * Observer that replaces the advance adapter's items with each emitted list, redraws it, and then
 * calls runAdvanceAt(1) on the fragment.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

import java.util.List;

public final class NordeVikActionListObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikActionListObserver(NordeVikAdvanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        NordeVikAdvanceFragment fragment = this.fragment;
        NordeVikAdvanceAdapter adapter = fragment.advanceAdapter;
        // Clearing first makes each emission a full replacement, and a null list leaves the
        // adapter empty rather than keeping the old items.
        adapter.items.clear();
        if (list != null) {
            adapter.items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        fragment.runAdvanceAt(1);
    }
}
