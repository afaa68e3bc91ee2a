/*
 * Runnable that defers one of two calls taking a boolean. The constructor chosen fixes kind and
 * the type stored in target, and run casts target back to that type.
 */
package app.scan.process;

import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle;

/**
 * 通用延迟调用 Runnable：持有一个目标对象 target 和一个布尔标志 enabled。
 *
 * kind 分类：
 *   kind = 0: 持 {@link NewCameraMgr} + enabled，调 {@link NewCameraMgr#startScanWithShutter}。
 *   kind = 1: 持 {@link RgbCameraSettingHandle} + enabled，调 applyAutoExposure。
 */
public final class DeferredCall implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public DeferredCall(NewCameraMgr cameraMgr, boolean enabled) {
        kind = 0;
        target = cameraMgr;
        this.enabled = enabled;
    }

    public DeferredCall(boolean enabled, RgbCameraSettingHandle rgbHandle) {
        kind = 1;
        this.enabled = enabled;
        target = rgbHandle;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the RgbCameraSettingHandle branch. Only the two constructors
        // set the final kind, so target always has the type its branch casts to.
        switch (kind) {
            case 0:
                NewCameraMgr.startScanWithShutter((NewCameraMgr) target, enabled);
                return;
            default:
                ((RgbCameraSettingHandle) target).applyAutoExposure(enabled);
                return;
        }
    }
}
