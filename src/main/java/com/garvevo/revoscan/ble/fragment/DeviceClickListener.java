/*
 * Handles a tap on a device row: the tap is ignored when a device with the same MAC is already
 * connected in BleManager; otherwise the MAC is posted on SharedEventHub.connectRequest, which
 * BleDeviceFragment observes.
 */
package com.garvevo.revoscan.ble.fragment;

import android.text.TextUtils;

import app.livedata.SharedEventHub;

import ble.manager.BleManager;

import com.garvevo.revoscan.ble.adapter.BleDeviceAdapter;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;

import java.util.ArrayList;

public final class DeviceClickListener implements BleDeviceAdapter.DeviceHost {
    @Override
    public void onDeviceClick(BleDeviceInfo bleDeviceInfo) {
        BleManager bleManager = BleManager.getInstance();
        ArrayList<BleDevice> connectedDevices = bleManager.getConnectedDevices();
        for (BleDevice item : connectedDevices) {
            // TextUtils.equals treats two null MACs as equal and a single null as different.
            if (TextUtils.equals(item.bleDeviceInfo.getMac(),bleDeviceInfo.getMac())) {
                return;
            }
        }
        SharedEventHub.connectRequest.postValue(bleDeviceInfo.getMac());
    }
}
