/*
 * Wraps a BluetoothDevice, the ScanResult it came from when there is one, and a BleDeviceInfo
 * built once from the device's name and address. Equality and hashing use only the wrapped device.
 */
package com.garvevo.revoscan.ble.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.Objects;

/**
 * 自定义的BLE设备Bean
 */
public class BleDevice {
    /**
     * 设备毛坯信息, @androidx.annotation.RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
     */
    public BluetoothDevice dev;
    /**
     * 扫描到的设备信息
     */
    public ScanResult scanResult;
    /**
     * 自定义的BLE设备信息
     */
    public BleDeviceInfo bleDeviceInfo;

    /**
     * dev must be non-null, because its name and address are read here. Later name changes are not
     * reflected in bleDeviceInfo.
     */
    public BleDevice(BluetoothDevice dev) {
        this.dev = dev;
        bleDeviceInfo = new BleDeviceInfo(dev.getName(), dev.getAddress());
    }

    public BleDevice(BluetoothDevice dev, ScanResult scanResult) {
        this.dev = dev;
        this.scanResult = scanResult;
        bleDeviceInfo = new BleDeviceInfo(dev.getName(), dev.getAddress());
    }

    /**
     * scanResult and bleDeviceInfo are ignored, so two wrappers of the same device with different
     * scan results compare equal and collapse in sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleDevice bleDevice = (BleDevice) o;
        return Objects.equals(dev, bleDevice.dev);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dev);
    }
}
