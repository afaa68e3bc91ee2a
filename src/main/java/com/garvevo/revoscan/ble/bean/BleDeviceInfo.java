package com.garvevo.revoscan.ble.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Name and MAC of an accessory, as listed and as saved in the known-device list
 * (MyBleDeviceInfoList, stored as JSON). Two entries are the same device when their MACs match.
 */
public class BleDeviceInfo implements Serializable {
    private String name;
    private String mac;
    /**
     * First service UUID the device advertised.
     */
    private String uuid;

    public BleDeviceInfo(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mac, ((BleDeviceInfo) o).mac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mac);
    }
}
