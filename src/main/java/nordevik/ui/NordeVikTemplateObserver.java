/*
 * Fills the fragment's template action list from the posted info, after first stopping any running
 * action. A null info leaves the list as it was, while an info with null actions empties it.
 * Unlike NordeVikInfoObserver, it neither sets currentAdvance nor posts a delayed clear.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.adapter.NordeVikTemplateActionAdapter;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

import java.util.List;

public final class NordeVikTemplateObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        List<NordeVikActionInfo> list;
        NordeVikAdvanceInfo nordeVikAdvanceInfo = (NordeVikAdvanceInfo) obj;
        NordeVikAdvanceFragment nordeVikAdvanceFragment = this.fragment;
        nordeVikAdvanceFragment.stopRunning(true, nordeVikAdvanceFragment);
        this.fragment.getClass();
        if (nordeVikAdvanceInfo != null) {
            list = nordeVikAdvanceInfo.actions;
            NordeVikTemplateActionAdapter nordeVikTemplateActionAdapter = this.fragment.templateActionAdapter;
            nordeVikTemplateActionAdapter.items.clear();
            if (list != null) {
                nordeVikTemplateActionAdapter.items.addAll(list);
            }
            // The adapter is notified after every non-null info, even when the list ends up empty.
            nordeVikTemplateActionAdapter.notifyDataSetChanged();
        }
    }

    public NordeVikTemplateObserver(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }
}
