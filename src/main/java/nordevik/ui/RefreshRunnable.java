/*
 * Posted by BleScanStateListener 500 ms after a ready result, whether or not a scan started; it
 * then refreshes the device list of that listener's fragment.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class RefreshRunnable implements Runnable {
    public final BleScanStateListener owner;

    public RefreshRunnable(BleScanStateListener bleScanStateListener) {
        this.owner = bleScanStateListener;
    }

    @Override
    public final void run() {
        BleDeviceFragment bleDeviceFragment = this.owner.fragment;
        int i = BleDeviceFragment.DEFAULT_STATUS;
        bleDeviceFragment.refreshDeviceList();
    }
}
