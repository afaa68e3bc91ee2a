/*
 * Keeps the list of known devices in SettingsStore under KEY_myDeviceInfoList, stored as a
 * MyBleDeviceInfoList serialized to JSON. The two static getters merge the connected devices with
 * DelayUtil's saved ones and write the merged list back to the store. They then keep only the
 * entries whose name BleManager maps to a given type, or to any type other than UNKOWN.
 * onServicesReady adds a device to the stored list the first time it arrives, after passing it on
 * to foundDevice.
 */
package com.garvevo.revoscan.ble.vm;

import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.MyBleDeviceInfoList;

import android.app.Activity;

import app.common.SettingsStore;

import callback.BleLink;

import ble.manager.BleManager;

import app.util.DelayUtil;

import json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class BleScanViewModel extends BaseBleViewModel {

    /**
     * Connected devices go first, then each saved entry that equals none already present. For
     * example, connected [A] and saved [A, B] merge to [A, B]. The raw ArrayList returned holds
     * BleDeviceInfo.
     */
    public static ArrayList getDevicesByType(BleDeviceType type) {
        List<BleDeviceInfo> saved = DelayUtil.getSavedDevices();
        ArrayList<BleDevice> connected = BleManager.getInstance().getConnectedDevices();
        ArrayList<BleDeviceInfo> deviceInfoLists = new ArrayList<>();
        ArrayList<BleDeviceInfo> knownDevice = new ArrayList<>();
        for (BleDevice innerItem : connected) deviceInfoLists.add(innerItem.bleDeviceInfo);
        for (BleDeviceInfo outerItem : saved) {
            boolean isExist = false;
            for (BleDeviceInfo innerItem : deviceInfoLists) {
                if (outerItem.equals(innerItem)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) deviceInfoLists.add(outerItem);
        }
        MyBleDeviceInfoList listItem = new MyBleDeviceInfoList(deviceInfoLists);
        String str = new JsonParser().toJson(listItem);
        // The store is rewritten with the whole merged list before filtering. Every call therefore
        // saves all device types, not just the type that was asked for.
        SettingsStore.setString("KEY_myDeviceInfoList", str);
        for (BleDeviceInfo knownItem : deviceInfoLists) {
            // Matching is done by name, so an entry whose name maps to a different type is left
            // out even if it is currently connected.
            if (BleManager.getInstance().getDeviceTypeByName(knownItem.getName()) == type) {
                knownDevice.add(knownItem);
            }
        }
        return knownDevice;
    }

    /**
     * Same merge and write-back as getDevicesByType; only the filter is different.
     */
    public static ArrayList getKnownDevices() {
        List<BleDeviceInfo> saved = DelayUtil.getSavedDevices();
        ArrayList<BleDevice> connected = BleManager.getInstance().getConnectedDevices();
        ArrayList<BleDeviceInfo> deviceInfoLists = new ArrayList<>();
        ArrayList<BleDeviceInfo> knownDevice = new ArrayList<>();
        for (BleDevice innerItem : connected) deviceInfoLists.add(innerItem.bleDeviceInfo);
        for (BleDeviceInfo outerItem : saved) {
            boolean isExist = false;
            for (BleDeviceInfo innerItem : deviceInfoLists) {
                if (outerItem.equals(innerItem)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) deviceInfoLists.add(outerItem);
        }
        MyBleDeviceInfoList listItem = new MyBleDeviceInfoList(deviceInfoLists);
        String str = new JsonParser().toJson(listItem);
        SettingsStore.setString("KEY_myDeviceInfoList", str);
        for (BleDeviceInfo knownItem : deviceInfoLists) {
            // Keeps every entry whose type is recognized; names that map to UNKOWN are dropped.
            if (BleManager.getInstance().getDeviceTypeByName(knownItem.getName()) != BleDeviceType.UNKOWN) {
                knownDevice.add(knownItem);
            }
        }
        return knownDevice;
    }

    /**
     * Checks permissions and the Bluetooth state; the link starts the scan when it is told ok.
     */
    public final void startScan(Activity activity, BleLink link) {
        BleManager.getInstance().startScan(activity, link);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
    }

    @Override
    public final void onServicesReady(BleDevice device) {
        // The device is posted to foundDevice first, even when it is null; only the saving below
        // is skipped for null.
        super.onServicesReady(device);
        if (device != null) {
            // Only the name and MAC address are copied, so a stored entry carries just these two
            // fields, and the duplicate check below compares it using BleDeviceInfo.equals.
            BleDeviceInfo knownDevice = new BleDeviceInfo(device.bleDeviceInfo.getName(), device.bleDeviceInfo.getMac());
            // save
            MyBleDeviceInfoList listItem;
            String data = SettingsStore.getString("KEY_myDeviceInfoList", "");
            listItem = new JsonParser().fromJson(MyBleDeviceInfoList.class, data);
            // When nothing can be parsed from the store, a fresh list wrapper is used so the
            // device can still be saved.
            if (listItem == null) listItem = new MyBleDeviceInfoList();
            List<BleDeviceInfo> deviceInfoLists = listItem.getList();
            if (deviceInfoLists == null) {
                deviceInfoLists = new ArrayList<BleDeviceInfo>();
                // The new list is set back on the wrapper, so it is included when the wrapper is
                // serialized below.
                listItem.setList(deviceInfoLists);
            }
            boolean isExist = false;
            for (BleDeviceInfo item : deviceInfoLists) {
                if (item.equals(knownDevice)) {
                    isExist = true;
                    break;
                }
            }
            // The store is written only when a new device was added, so a device that becomes
            // ready again does not rewrite it.
            if (!isExist) {
                deviceInfoLists.add(knownDevice);
                String str = (new JsonParser()).toJson(listItem);
                SettingsStore.setString("KEY_myDeviceInfoList", str); // 提交
            }
        }
    }
}
