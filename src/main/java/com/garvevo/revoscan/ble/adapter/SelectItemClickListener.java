/*
 * Handles a tap on a program in the selection list. The tapped item's id becomes the adapter's
 * selectedId and the list is redrawn. The control dialog reached through the adapter's listener is
 * then given both the index and the item.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ui.dialog.NordeVikAdapterCallbackHolder;
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog;

public final class SelectItemClickListener implements View.OnClickListener {
    public final NordeVikAdvanceSelAdapter adapter;

    public SelectItemClickListener(NordeVikAdvanceSelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int index = (Integer) v.getTag(v.getId());
        // Stale indexes change neither the selection nor the dialog.
        if (index >= 0 && index < this.adapter.items.size()) {
            NordeVikAdvanceInfo info = (NordeVikAdvanceInfo) this.adapter.items.get(index);
            // Selection is stored as the item's id, not its position.
            this.adapter.selectedId = info.id;
            this.adapter.notifyDataSetChanged();
            ((NordeVikAdapterCallbackHolder) this.adapter.listener).dialog.handleTemplateSelected(index, info);
        }
    }
}
