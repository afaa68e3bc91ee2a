package ble.task;

import ble.manager.BleManager;

import callback.BleLink;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;

/**
 * Checks the Bluetooth state (permissions, adapter, location) and tells the screen's link on the
 * main thread, if the screen still has one.
 */
public final class ScanRunnable implements Runnable {
    public final BleScanViewModel viewModel;

    public ScanRunnable(BleScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        final int status = BleManager.checkBleStatus(BaseApplication.instance);
        BaseApplication.mainHandler.post(() -> {
            BleLink link = viewModel.connection;
            if (link != null) {
                link.onResult(status, status == 0);
            }
        });
    }
}
