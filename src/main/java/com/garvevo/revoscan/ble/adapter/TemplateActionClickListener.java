/*
 * Reads a template action row's index from its tag. When that index is inside the adapter's items,
 * it fetches the NordeVikActionInfo there along with the adapter's TemplateListener.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

public final class TemplateActionClickListener implements View.OnClickListener {
    public final NordeVikTemplateActionAdapter adapter;

    public TemplateActionClickListener(NordeVikTemplateActionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int index = (Integer) v.getTag(v.getId());
        // Out-of-range indexes are ignored, so neither the item nor the listener is read.
        if (index >= 0 && index < this.adapter.items.size()) {
            NordeVikTemplateActionAdapter.TemplateListener templateListener = this.adapter.listener;
            NordeVikActionInfo actionInfo = (NordeVikActionInfo) this.adapter.items.get(index);
            templateListener.getClass();
        }
    }
}
