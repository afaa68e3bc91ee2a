package callback;

import com.garvevo.revoscan.ble.bean.BleDevice;

/**
 * Listener of BleManager: scan, connection and read/write events. Registered weakly in
 * BleManager.listeners; the gatt classes pick the listeners of their own sub-interface from there.
 * Every event has an empty default, so a listener overrides only what it uses.
 */
public interface BleCallback {
    default void onScanStarted() {
    }

    default void onScanStopped() {
    }

    /**
     * A device of a known type was seen for the first time in this scan.
     */
    default void onScanDevice(BleDevice device) {
    }

    /**
     * Also called when a connect fails (the device is the one that failed).
     */
    default void onConnected(BleDevice device) {
    }

    default void onDisconnected(BleDevice device) {
    }

    /**
     * Services discovered: the device is usable.
     */
    default void onServicesReady(BleDevice device) {
    }

    /**
     * The reply to the last command has been read; the next command may be written.
     */
    default void onReadComplete() {
    }

    default void onWriteComplete() {
    }

    default void onBleAvailable(boolean available) {
    }
}
