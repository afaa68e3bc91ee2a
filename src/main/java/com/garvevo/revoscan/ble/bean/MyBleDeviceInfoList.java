/*
 * Serializable wrapper around a List of BleDeviceInfo. The no-argument constructor leaves the list
 * null, and the constructor and setter keep the caller's list reference.
 */
package com.garvevo.revoscan.ble.bean;

import java.io.Serializable;
import java.util.List;

public class MyBleDeviceInfoList implements Serializable {
    private List<BleDeviceInfo> list;


    public MyBleDeviceInfoList() {
    }

    public MyBleDeviceInfoList(List<BleDeviceInfo> list) {
        this.list = list;
    }

    public List<BleDeviceInfo> getList() {
        return list;
    }

    public void setList(List<BleDeviceInfo> list) {
        this.list = list;
    }
}
