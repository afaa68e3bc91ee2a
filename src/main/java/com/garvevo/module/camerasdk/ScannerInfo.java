/*
 * Plain Serializable holder for a scanner's algorithm and firmware version strings, its connect
 * mode, and its unique id, serial and name, which are filled and read through getters and setters.
 */
package com.garvevo.module.camerasdk;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so ConnectMode must itself be serializable
 * for a populated object to serialize.
 */
public class ScannerInfo implements Serializable {
    // Device Information
    private String algorithmVersion;
    private String firmwareVersion;
    // Scanner Information
    private ConnectMode connectMode;
    /**
     * All fields start null until their setter is called, and no setter checks its argument.
     */
    private String uniqueId;
    private String serial;
    private String name;

    public String getAlgorithmVersion() {
        return algorithmVersion;
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public String getUniqueId() {
        return uniqueId;
    }


    public void setAlgorithmVersion(String algorithmVersion) {
        this.algorithmVersion = algorithmVersion;
    }

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
