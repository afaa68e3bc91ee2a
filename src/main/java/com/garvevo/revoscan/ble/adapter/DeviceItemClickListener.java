/*
 * Forwards a tap on a device row to the adapter's DeviceHost, passing the BleDeviceInfo at the
 * position the row was last bound with.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.BleDeviceInfo;

/**
 * 蓝牙设备列表项点击监听器
 */
public final class DeviceItemClickListener implements View.OnClickListener {
    public final BleDeviceAdapter adapter;

    public DeviceItemClickListener(BleDeviceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Reads the Integer tag that BleDeviceAdapter stores under the view's own id.
        int index = (Integer) v.getTag(v.getId());
        // Positions outside items, such as those left after a shrink without a rebind, are
        // dropped.
        if (index >= 0 && index < this.adapter.items.size()) {
            BleDeviceAdapter.DeviceHost deviceHost = this.adapter.listener;
            deviceHost.onDeviceClick((BleDeviceInfo) this.adapter.items.get(index));
        }
    }
}
