// Stand-in for the "scanManageSdk" native library behind ScanManageSdkProcessor (scan fusion).
// Every call succeeds: int results are 0, the boolean actions answer true, and hasScanManage is
// true between initScan and exitScan/onDestroy. Between startScan and stopScan each depth frame fed
// through receiveData is taken in: the render callback given to sdkInit hears Scanning with the
// frames taken in since initScan or removeCurScannedData (frameCount, usefulFrames, RNum, totalScaned), their
// depth samples with a depth (verticeNum) and the markers of the frame (foundMarkers); the other values are 0. Each frame taken in is kept as its depth plane in the
// project's cache folder (the project_path initScan is given), as cache/<n>.dph. The markers of the
// last frame taken in (white square spots on the IR plane that follows the depth plane) are counted:
// getCurMarkerCount answers that count, getCompleteMarkerCount the most seen in one frame. There is no undo/redo, the other counts and times are
// 0 and the point pitch is null; no other callbacks are made. The marker framework asked for
// (pgrIRFrameComplete, exportFusedLandmarksMkf) is written to the file named: the frames taken in and
// the most markers found in one of them, as "frames=<n>" and "markers=<m>".
package com.garvevo.module.scanmanange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.garvevo.module.commonlib.DataStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

@Implements(value = ScanManageSdkProcessor.class, isInAndroidSdk = false)
public class ShadowScanManageSdkProcessor {
    private static boolean hasScanManage;
    private static ScanManageSdkProcessor.JNIGppDataCallBack renderCallback;
    private static volatile boolean scanning;
    private static int frames;
    private static long points;
    private static File cache;
    private static int markers;
    private static int allMarkers;

    @Implementation
    protected static int native_sdkInit(ScanManageSdkProcessor.JNIGppDataCallBack jniGppDataCallBack) {
        renderCallback = jniGppDataCallBack;
        return 0;
    }

    @Implementation
    protected static int native_initScan(HashMap<String, String> intrisic, int operatorType, boolean startRegister,
                                         boolean getColorData, int algType, int fpLeve, int spLeve,
                                         ScanManageSdkProcessor.JNINotifyUserCallBack jniNotifyUserCallBack) {
        hasScanManage = true;
        cache = new File(intrisic.get("project_path"), "cache");
        markers = 0;
        allMarkers = 0;
        frames = 0;
        points = 0;
        return 0;
    }

    @Implementation
    protected static int native_removeCurScannedData() {
        File[] kept = cache == null ? null : cache.listFiles((dir, name) -> name.endsWith(".dph"));
        if (kept != null) {
            for (File frame : kept) {
                frame.delete();
            }
        }
        frames = 0;
        points = 0;
        return 0;
    }

    @Implementation
    protected static int native_startScan() {
        scanning = true;
        return 0;
    }

    @Implementation
    protected static int native_stopScan() {
        scanning = false;
        return 0;
    }

    /** A Z16 depth frame: width x height little-endian samples, 0 where there is no depth. */
    @Implementation
    protected static int native_receiveData(DataStream irFrameData, DataStream colorSensorData) {
        if (!scanning || renderCallback == null || irFrameData == null || irFrameData.getData() == null) {
            return 0;
        }
        ByteBuffer depth = irFrameData.getData().duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int samples = Math.min(irFrameData.getWidth() * irFrameData.getHeight(), depth.remaining() / 2);
        for (int i = 0; i < samples; i++) {
            if (depth.getShort() != 0) {
                points++;
            }
        }
        markers = 0;
        int width = irFrameData.getWidth();
        int ir = irFrameData.getData().position() + samples * 2;
        for (int i = 0; i < samples && ir + i < depth.limit(); i++) {
            // A spot's top-left pixel: white, with no white pixel left of it or above it.
            int at = ir + i;
            if ((depth.get(at) & 0xff) == 255 && (i % width == 0 || (depth.get(at - 1) & 0xff) != 255)
                    && (i < width || (depth.get(at - width) & 0xff) != 255)) {
                markers++;
            }
        }
        allMarkers = Math.max(allMarkers, markers);
        frames++;
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, frames + ".dph"))) {
            out.write(depth.array(), depth.arrayOffset() + irFrameData.getData().position(), samples * 2);
        } catch (IOException e) {
            return -1;
        }
        renderCallback.onRenderGppData(RenderStatus.Scanning, frames, 0, frames, ScanRegErrorCode.OK, null, frames,
                points, 0, frames, 0, 0f, markers);
        return 0;
    }

    @Implementation
    protected static int native_getCurMarkerCount() {
        return markers;
    }

    @Implementation
    protected static int native_getCompleteMarkerCount() {
        return allMarkers;
    }

    @Implementation
    protected static int native_pgrIRFrameComplete(String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(("frames=" + frames + "\nmarkers=" + allMarkers + "\n").getBytes());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int native_exportFusedLandmarksMkf(String operatorId) {
        return native_pgrIRFrameComplete(operatorId);
    }

    @Implementation
    protected static int native_exitScan() {
        hasScanManage = false;
        scanning = false;
        return 0;
    }

    @Implementation
    protected static int native_onDestroy() {
        hasScanManage = false;
        scanning = false;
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
