/*
 * Handles the result of the camera permission request made by PermissionResultHandler. On success
 * it posts a PermissionRetryRunnable, built from that handler's cameraMgr and usbDevice, to the
 * application Handler. On failure it only logs. When tips are due it shows the
 * no-camera-permission dialog.
 */
package app.scan.process;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import app.common.ActivityTracker;
import app.common.PermissionUtil;
import app.common.LogUtil;
import permission.PermissionRetryRunnable;

/**
 * 相机权限申请结果回调。
 * 成功回调的数组为空时 2s 后、否则 4s 后在应用 Handler 上执行对应任务。
 */
public final class CameraPermissionCallback extends PermissionUtil.PermissionCallback {
    public final PermissionResultHandler owner;
    public CameraPermissionCallback(PermissionResultHandler owner) { super(); this.owner = owner; }

    @Override
    public void onSuccess(String[] permissions) {
        // Only the array length is logged; a null array would throw here before anything is
        // posted.
        LogUtil.info(new StringBuilder("Test--UsbReceived size ").append(permissions.length).toString());
        if (permissions.length == 0) {
            BaseApplication.instance.handler.postDelayed(
                    new PermissionRetryRunnable(1, owner.cameraMgr, owner.usbDevice),
                    2000L);
        } else {
            BaseApplication.instance.handler.postDelayed(
                    new PermissionRetryRunnable(1, owner.cameraMgr, owner.usbDevice),
                    4000L);
        }
    }

    @Override public void onFail(String[] deniedPermissions) {
        LogUtil.info(new StringBuilder("Test--onFail").append(deniedPermissions.length).toString());
    }

    /**
     * The activity argument is ignored; the dialog is shown on whatever ActivityTracker reports as
     * the top activity.
     */
    @Override
    public void showPermissionTipsDialog(BaseActivity activity) {
        // 弹出相机权限不足对话框：一个按钮跳转应用设置页，另一个不做处理
        DialogUtil.INSTANCE.showNoCameraPermissionDialog(
                ActivityTracker.instance.getTopActivity(),
                new OpenAppSettingsClick(),
                new NoOpClick());
    }
}
