/*
 * Every change first stops any running action in the fragment. A non-null info becomes the
 * fragment's currentAdvance and, when it has actions, replaces the adapter's items and schedules
 * ClearStatusRunnable 50 ms later, which posts null to actionLayoutChanged. A null info has the
 * fragment add an action item instead.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceActionAdapter;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

import java.util.ArrayList;

/**
 * Loads an NordeVikAdvanceInfo into the action list of the advance fragment.
 */
public final class NordeVikInfoObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        NordeVikAdvanceInfo nordeVikAdvanceInfo = (NordeVikAdvanceInfo) obj;
        NordeVikAdvanceFragment nordeVikAdvanceFragment = this.fragment;
        // Stopping comes before any state change, so a run does not continue over a list that is
        // being replaced.
        nordeVikAdvanceFragment.stopRunning(true, nordeVikAdvanceFragment);
        if (nordeVikAdvanceInfo != null) {
            this.fragment.currentAdvance = nordeVikAdvanceInfo;
            // With null actions the info still becomes current, but the list keeps its old items
            // and nothing is posted.
            if (nordeVikAdvanceInfo.actions != null) {
                ArrayList arrayList = new ArrayList(nordeVikAdvanceInfo.actions);
                NordeVikAdvanceActionAdapter nordeVikAdvanceActionAdapter = this.fragment.advanceActionAdapter;
                nordeVikAdvanceActionAdapter.items.clear();
                nordeVikAdvanceActionAdapter.items.addAll(arrayList);
                nordeVikAdvanceActionAdapter.notifyDataSetChanged();
                BaseApplication.instance.getClass();
                BaseApplication.instance.mainHandler.postDelayed(new ClearStatusRunnable(), 50);
                return;
            }
            return;
        }
        NordeVikAdvanceFragment.addActionItem(this.fragment);
    }

    public NordeVikInfoObserver(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }
}
