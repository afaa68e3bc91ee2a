/*
 * Observer whose kind selects one of two handlers for the device fragment. Kind 0 takes connection
 * info and, for a device of type HAND_STABLE, schedules AtTraceRunnable on the main handler one
 * second later; other device types are only logged. Any other kind drives the fragment's loading
 * dialog from a Boolean.
 */
package nordevik.ui;

import android.app.Dialog;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;
import com.garvevo.revoscan.ui.dialog.LoadingDialog;

public final class DeviceConnInfoObserver implements Observer {
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                DeviceConnInfo deviceConnInfo = (DeviceConnInfo) obj;
                int i = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment.getClass();
                BleDevice bleDevice = deviceConnInfo.bleDevice;
                // Connection info with no device is ignored entirely and is not even logged.
                if (bleDevice != null) {
                    StringBuilder f = new StringBuilder("2222222222222222 ");
                    f.append(bleDevice.bleDeviceInfo.getName());
                    f.append(", ");
                    f.append(deviceConnInfo.bleDevice.bleDeviceInfo.getMac());
                    LogUtil.info(f.toString());
                    if (deviceConnInfo.bleDeviceType == BleDeviceType.HAND_STABLE) {
                        BaseApplication.instance.getClass();
                        // AtTraceRunnable looks the connection up only when it runs, so a device
                        // that disconnects within the 1000 ms gets no command.
                        BaseApplication.instance.mainHandler.postDelayed(new AtTraceRunnable(deviceConnInfo), 1000);
                        return;
                    }
                    return;
                }
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                Boolean bool = (Boolean) obj;
                int i2 = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment2.getClass();
                // The Boolean is unboxed, so a null value throws.
                if (bool.booleanValue()) {
                    // Each true value builds and shows a new dialog and keeps only the latest one
                    // in loadingDialog.
                    bleDeviceFragment2.loadingDialog = new LoadingDialog(bleDeviceFragment2.requireContext());
                    bleDeviceFragment2.loadingDialog.show();
                    return;
                }
                Dialog loadingDialog = bleDeviceFragment2.loadingDialog;
                // A false value when no dialog was created, or when it is already closed, does
                // nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    bleDeviceFragment2.loadingDialog.dismiss();
                    return;
                }
                return;
        }
    }

    public DeviceConnInfoObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
