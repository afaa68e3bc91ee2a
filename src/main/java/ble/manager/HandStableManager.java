package ble.manager;

import java.util.Map;

import app.ble.gatt.GattServiceBase;
import app.ble.gatt.HandStableConnection;

/**
 * Tracking state of the handheld stabiliser kept by BleManager: its connected address, whether
 * tracking is on, and the hand offset the scan preview computes for it.
 */
public final class HandStableManager {
    private static final HandStableManager INSTANCE = new HandStableManager();

    public volatile int handOffset;

    public static HandStableManager getInstance() {
        return INSTANCE;
    }

    public String getConnectedAddress() {
        for (Map.Entry<String, GattServiceBase> entry : BleManager.getInstance().connections.entrySet()) {
            if (entry.getValue() instanceof HandStableConnection && entry.getValue().connected) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return BleManager.getInstance().isTraceActive();
    }

    public void setHandOffset(int offset) {
        handOffset = offset;
    }
}
