package ble.manager;

import android.bluetooth.BluetoothDevice;

/**
 * Connects off the main thread: BleManager.connect first closes the other links and waits 500 ms.
 */
public final class BleConnectTask implements Runnable {
    public final BleManager manager;
    public final BluetoothDevice device;

    public BleConnectTask(BleManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public final void run() {
        manager.connect(device);
    }
}
