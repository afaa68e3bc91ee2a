package permission;

import android.hardware.usb.UsbDevice;

import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;

/**
 * With the camera permission granted, asks the system for the USB permission of the scanner; the
 * answer comes back to the manager's USB receiver.
 */
public final class PermissionRetryRunnable implements Runnable {
    public final int kind;
    public final NewCameraMgr cameraMgr;
    public final UsbDevice device;

    public PermissionRetryRunnable(int kind, NewCameraMgr cameraMgr, UsbDevice device) {
        this.kind = kind;
        this.cameraMgr = cameraMgr;
        this.device = device;
    }

    @Override
    public void run() {
        LogUtil.info("Test--UsbReceived requestPermission " + device.getDeviceName());
        cameraMgr.usbManager.requestPermission(device, cameraMgr.permissionIntent);
    }
}
