/*
 * Handles the Bluetooth readiness result for the device fragment: a ready result starts a BLE
 * scan, otherwise the tip shows the problem. The status id is stored on the fragment first, and
 * BleErrorClickSpan reads it on click.
 */
package nordevik.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import app.common.LogUtil;
import callback.BleCallback;
import callback.BleLink;
import ble.manager.BleManager;
import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class BleScanStateListener implements BleLink {
    public final BleDeviceFragment fragment;

    public BleScanStateListener(BleDeviceFragment bleDeviceFragment) {
        this.fragment = bleDeviceFragment;
    }

    @Override
    public final void onResult(int i, boolean z) {
        this.fragment.status = i;
        if (z) {
            // 8 is View.GONE; the failure branch below uses 0, which is View.VISIBLE.
            this.fragment.bleTipLayout.setVisibility(8);
            BleDeviceFragment.showStatusText(this.fragment, 0);
            BleManager instance = BleManager.getInstance();
            instance.getClass();
            LogUtil.info("startScanBle");
            if (BleManager.hasBluetoothPermission()) {
                if (!instance.scanning) {
                    // Old results are cleared inside a block synchronized on the collection
                    // itself, so a new scan begins with no stale devices.
                    synchronized (instance.scannedDevices) {
                        instance.scannedDevices.clear();
                    }
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        BluetoothLeScanner bluetoothLeScanner = defaultAdapter.getBluetoothLeScanner();
                        if (bluetoothLeScanner != null) {
                            bluetoothLeScanner.startScan(instance.scanCallback);
                            // scanning is set only when a scanner was obtained, so with no adapter
                            // or no scanner the next call tries again.
                            instance.scanning = true;
                        }
                    }
                }
                // Listeners are notified and the timeout is rearmed whether or not this call
                // started the scan, and cleared weak references are skipped.
                Iterator it = instance.listeners.iterator();
                while (it.hasNext()) {
                    WeakReference weakReference = (WeakReference) it.next();
                    if (weakReference.get() != null) {
                        ((BleCallback) weakReference.get()).onScanStarted();
                    }
                }
                // Restart the 30 s scan timeout
                instance.scanHandler.removeCallbacks(instance.scanTimeoutTask);
                instance.scanHandler.postDelayed(instance.scanTimeoutTask, 30000);
            }
            BaseApplication.instance.getClass();
            // This is posted even without permission, so every ready result refreshes the list
            // half a second later through RefreshRunnable.
            BaseApplication.instance.mainHandler.postDelayed(new RefreshRunnable(this), 500);
            return;
        }
        this.fragment.bleTipLayout.setVisibility(0);
        BleDeviceFragment.showStatusText(this.fragment, i);
    }
}
