// Stand-in for the "scanManageSdk" native library behind ScanManageSdkProcessor (scan fusion).
// Every call succeeds: int results are 0, the boolean actions answer true, and hasScanManage is
// true between initScan and exitScan/onDestroy. Nothing is scanned, so there is no undo/redo, the
// counts and times are 0 and the point pitch is null; no callbacks are made.
package com.garvevo.module.scanmanange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

@Implements(value = ScanManageSdkProcessor.class, isInAndroidSdk = false)
public class ShadowScanManageSdkProcessor {
    private static boolean hasScanManage;

    @Implementation
    protected static int native_initScan(HashMap<String, String> intrisic, int operatorType, boolean startRegister,
                                         boolean getColorData, int algType, int fpLeve, int spLeve,
                                         ScanManageSdkProcessor.JNINotifyUserCallBack jniNotifyUserCallBack) {
        hasScanManage = true;
        return 0;
    }

    @Implementation
    protected static int native_exitScan() {
        hasScanManage = false;
        return 0;
    }

    @Implementation
    protected static int native_onDestroy() {
        hasScanManage = false;
        return 0;
    }

    @Implementation
    protected static boolean native_hasScanManage() {
        return hasScanManage;
    }

    @Implementation
    protected static boolean native_screenCapture(boolean drawWatermark, int rotate) {
        return true;
    }

    @Implementation
    protected static boolean native_pgrShowMarkers(long timestamp, String irCameraImgName,
                                                   HashMap<String, String> rigidTransCoeffs, int markerImgType) {
        return true;
    }

    @Implementation
    protected static boolean native_pgrInScanShowMarkers(String irCameraImgName, boolean includeMarkPoint,
                                                         boolean includeMarkPlane) {
        return true;
    }

    @Implementation
    protected static boolean native_singleShot(int timeout) {
        return true;
    }

    @Implementation
    protected static boolean native_setSingleShotScan(boolean isPageScan) {
        return true;
    }
}
