/*
 * Flips the rotation direction of one action row when its direction control is tapped. After
 * throttling, the row index from the view's tag picks the item in the fragment's action adapter
 * and its isClockwise flag is inverted. The list is then refreshed through the refresher, and
 * finally the fragment saves the program.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import nordevik.ui.NordeVikActionRefresher;
import throttle.ClickThrottle;

public final class ClockwiseToggleListener implements View.OnClickListener {
    public final NordeVikAdvanceActionAdapter adapter;

    public ClockwiseToggleListener(NordeVikAdvanceActionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ClickThrottle.throttle(v, 500L);
        int index = (Integer) v.getTag(v.getId());
        // Stale or out-of-range indexes leave every item untouched.
        if (index >= 0 && index < this.adapter.items.size()) {
            NordeVikAdvanceActionAdapter.ActionListener actionListener = this.adapter.listener;
            NordeVikActionInfo callback = (NordeVikActionInfo) this.adapter.items.get(index);
            NordeVikActionRefresher action = (NordeVikActionRefresher) actionListener;
            ((NordeVikActionInfo) action.fragment.advanceActionAdapter.items.get(index)).isClockwise = !((NordeVikActionInfo) action.fragment.advanceActionAdapter.items.get(index)).isClockwise;
            // The flag is changed in place on the item object, so the refresh and the save that
            // follow both read the new direction.
            action.refreshList();
            action.fragment.saveAdvance();
        }
    }
}
