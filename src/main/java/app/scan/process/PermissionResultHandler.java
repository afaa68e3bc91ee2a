/*
 * Function taking a Boolean that requests the camera permission only when it is true. It passes
 * itself to a CameraPermissionCallback, which reads cameraMgr and usbDevice from it.
 */
package app.scan.process;

import android.hardware.usb.UsbDevice;

import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.PermissionUtil;

import java.util.Arrays;

/**
 * 结果为 true 时申请相机权限，结果交给 {@link CameraPermissionCallback} 处理。
 */
public final class PermissionResultHandler implements kotlin.jvm.functions.Function1 {
    public final NewCameraMgr cameraMgr;
    public final UsbDevice usbDevice;
    public PermissionResultHandler(NewCameraMgr cameraMgr, UsbDevice usbDevice) {
        this.cameraMgr = cameraMgr; this.usbDevice = usbDevice;
    }

    @Override
    public Object invoke(Object arg) {
        // Unboxing throws on a null argument; false does nothing, and both paths return null.
        boolean result = (Boolean) arg;
        if (result) {
            PermissionUtil.requestPermissions(
                    Arrays.asList(PermissionUtil.PermissionType.CAMERA),
                    new CameraPermissionCallback(this));
        }
        return null;
    }
}
