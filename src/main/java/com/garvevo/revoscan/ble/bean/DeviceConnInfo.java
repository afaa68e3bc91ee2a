/*
 * Pairs a BleDevice with its BleDeviceType in mutable public fields, without validation.
 */
package com.garvevo.revoscan.ble.bean;

public class DeviceConnInfo {
    public BleDevice bleDevice;
    public BleDeviceType bleDeviceType;

    public DeviceConnInfo(BleDevice bleDevice, BleDeviceType bleDeviceType) {
        this.bleDevice = bleDevice;
        this.bleDeviceType = bleDeviceType;
    }
}
