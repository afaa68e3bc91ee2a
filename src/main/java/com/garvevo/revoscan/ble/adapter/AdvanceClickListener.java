/*
 * Sends taps on the advance program list down one of two paths. Row index 0 opens a RenameDialog
 * with an empty name, and its callback wraps the adapter's listener. Any other index is shifted
 * down by one to address items; that row then becomes the adapter's selected index, the list is
 * redrawn, and the fragment is asked to run the program at that row.
 */
package com.garvevo.revoscan.ble.adapter;

import android.app.Dialog;
import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import com.garvevo.revoscan.ui.dialog.RenameDialog;
import nordevik.ui.NordeVikAdvanceAdapterListener;
import nordevik.ui.NordeVikAdvanceBindingCallback;

/**
 * Click handler for the advance list. Position 0 is not an item; it is an entry that opens a
 * name dialog that creates a program.
 */
public final class AdvanceClickListener implements View.OnClickListener {
    public final NordeVikAdvanceAdapter adapter;

    public AdvanceClickListener(NordeVikAdvanceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int index = (Integer) v.getTag(v.getId());
        if (index == 0) {
            NordeVikAdvanceAdapter.AdvanceListener advanceListener = this.adapter.listener;
            NordeVikAdvanceAdapterListener advanceAdapterListener = (NordeVikAdvanceAdapterListener) advanceListener;
            // The fragment from the listener supplies the dialog's context, and the same listener
            // is passed into the binding callback.
            Dialog dialog = new RenameDialog(advanceAdapterListener.fragment.requireContext(), "", new NordeVikAdvanceBindingCallback(advanceAdapterListener));
            dialog.show();
            dialog.show();
        } else {
            // Row indexes run one ahead of items because of the entry row. For example, row 3
            // reads items.get(2).
            int realPosition = index - 1;
            if (realPosition >= 0 && realPosition < this.adapter.items.size()) {
                // selectedIndex and runAdvanceAt both take the row index (3 in that example), not
                // the item index.
                this.adapter.selectedIndex = index;
                this.adapter.notifyDataSetChanged();
                NordeVikAdvanceAdapter.AdvanceListener callback = this.adapter.listener;
                NordeVikAdvanceInfo advanceInfo = (NordeVikAdvanceInfo) this.adapter.items.get(realPosition);
                NordeVikAdvanceAdapterListener action = (NordeVikAdvanceAdapterListener) callback;
                action.fragment.runAdvanceAt(index);
            }
        }
    }
}
