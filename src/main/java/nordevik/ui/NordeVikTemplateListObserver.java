/*
 * Observer that replaces the template adapter's items with each emitted list and redraws the list.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.adapter.NordeVikTemplateAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

import java.util.List;

public final class NordeVikTemplateListObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikTemplateListObserver(NordeVikAdvanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        NordeVikAdvanceFragment fragment = this.fragment;
        NordeVikTemplateAdapter adapter = fragment.templateAdapter;
        // Items are cleared before the null check, so a null emission empties the template list
        // instead of keeping the previous one.
        adapter.items.clear();
        if (list != null) {
            adapter.items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
