/*
 * When run, shows the camera-permission tip dialog on activity. The answer goes to a
 * PermissionResultHandler built with the camera manager and the USB device, so whatever follows
 * acts on this scanner.
 */
package permission;

import android.app.Activity;
import android.hardware.usb.UsbDevice;

import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

import app.common.PermissionUtil;
import app.scan.process.PermissionResultHandler;
import app.scan.util.ScanHelper;

/** Asks for the camera permission a USB scanner needs: tip dialog first, then the request. */
public final class PermissionGrantRunnable implements Runnable {
    public final NewCameraMgr cameraMgr;
    public final Activity activity;
    public final int kind;
    public final UsbDevice device;

    public PermissionGrantRunnable(NewCameraMgr cameraMgr, Activity activity, int kind, UsbDevice device) {
        this.cameraMgr = cameraMgr;
        this.activity = activity;
        this.kind = kind;
        this.device = device;
    }

    @Override
    public void run() {
        // The permission list holds only CAMERA, the one permission this dialog asks for.
        DialogUtil.INSTANCE.showRequestPermissionTipDialog(activity,
                ScanHelper.arrayListOf(PermissionUtil.PermissionType.CAMERA),
                new PermissionResultHandler(cameraMgr, device));
    }
}
