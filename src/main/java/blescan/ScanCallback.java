package blescan;

import ble.manager.BleManager;

import callback.BleLink;

import com.garvevo.revoscan.ble.fragment.BleScanFragment;

/**
 * Result of the Bluetooth check started by BleScanFragment.startScan: when scanning may start it
 * starts the LE scan; otherwise the fragment's state listener (if it is started) shows the reason.
 */
public final class ScanCallback implements BleLink {
    public final BleScanFragment fragment;

    public ScanCallback(BleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int status, boolean ok) {
        if (ok) {
            BleManager.getInstance().startScanBle();
        } else if (fragment.mViewModule.connection != null) {
            fragment.mViewModule.connection.onResult(status, false);
        }
    }
}
