/*
 * Handles a tap on a row of the advance action list. After throttling the view, it reads the row
 * index from the view's tag, marks that row as selected in the fragment's action adapter, clears
 * the adapter's animating flag, redraws the list and stops the running sequence.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import nordevik.ui.NordeVikActionRefresher;
import throttle.ClickThrottle;

public final class ActionSelectListener implements View.OnClickListener {
    public final NordeVikAdvanceActionAdapter adapter;

    public ActionSelectListener(NordeVikAdvanceActionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ClickThrottle.throttle(v, 500L);
        // The tag is stored under the view's own id at bind time and must be an Integer, because
        // it is unboxed here.
        int index = (Integer) v.getTag(v.getId());
        // Indexes outside the current items are ignored, for example after the list has shrunk
        // without a rebind.
        if (index >= 0 && index < this.adapter.items.size()) {
            NordeVikAdvanceActionAdapter.ActionListener actionListener = this.adapter.listener;
            NordeVikActionInfo callback = (NordeVikActionInfo) this.adapter.items.get(index);
            NordeVikActionRefresher action = (NordeVikActionRefresher) actionListener;
            // Both flags are set on the fragment's adapter before notifyDataSetChanged, so the
            // redraw sees the new selection and a cleared animation state together.
            action.fragment.advanceActionAdapter.selectedPosition = index;
            action.fragment.advanceActionAdapter.animating = false;
            action.fragment.advanceActionAdapter.notifyDataSetChanged();
            action.fragment.stopRunning(false, null);
        }
    }
}
