/*
 * Click handler for device-type rows. It reads the row position stored as the view's tag under the
 * view's own id, and passes the matching adapter item, cast to Integer, to the adapter's listener.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;


/**
 * 设备类型适配器的 ItemView 单击事件处理器
 *
 * @noinspection ClassCanBeRecord
 */
public final class DeviceTypeClickListener implements View.OnClickListener {

    public final BleDeviceTypeAdapter adapter;

    public DeviceTypeClickListener(BleDeviceTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View v) {
        int index = (int) v.getTag(v.getId());
        // Positions outside 0..size-1 are ignored.
        if (index >= 0 && index < adapter.items.size()) {
            adapter.listener.onTypeSelected((Integer) adapter.items.get(index));
        }
    }
}
