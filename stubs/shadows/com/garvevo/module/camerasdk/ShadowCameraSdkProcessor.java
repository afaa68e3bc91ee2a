// Stand-in for the "cameraSdk" native library behind CameraSdkProcessor (the scanner device). It
// reports one scanner (its serial, which carries the model code and colour flag, is serial), announces it to the camera-change callback when its USB file descriptor is
// added (or, through joinOverWifi, when it is found on the Wi-Fi network), accepts connect (or
// refuses it with connectResult) and keeps the work parameters set on it,
// so getWorkParm, getCurIRExposureAndGain, getDepthStreamFormat and getSurfaceType answer with what
// was set; like a colour camera it has a fixed RGB exposure range, 0 to 100, which getWorkParm
// answers for PARAM_TYPE_EXPOSURE_RANGE. While the data stream runs (getDataStream, until stopCameraStreamAll, disconnect,
// onDestroy or a newer getDataStream) and is not paused, it hands the callback ten depth frames a
// second: a plain Z16Y8Y8 frame of the IR size set by setWidthAndHeight (every depth sample 500,
// both IR planes grey 128, on the first IR plane the markers in view: markers white 4x4 spots in a
// row), with no colour frame. The other natives answer Robolectric's defaults
// (0, false, null).
// The shadowed class and WorkParm are named by string so that this compiles while they are still
// parked.
package com.garvevo.module.camerasdk;

import android.os.Parcel;

import com.garvevo.module.commonlib.DataStream;
import com.garvevo.module.commonlib.StreamFormatType;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(className = "com.garvevo.module.camerasdk.CameraSdkProcessor", isInAndroidSdk = false)
public class ShadowCameraSdkProcessor {
    private static final String WORK_PARM = "com.garvevo.module.camerasdk.WorkParm";

    private static final Map<String, Object> workParms = new HashMap<>();
    private static FrameFormatType depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
    private static int surfaceType;
    private static CameraSdkProcessor.CameraChangeCallback cameraChangeCallback;
    private static int irWidth;
    private static int irHeight;
    /** The running data stream's number; a stop or a newer stream changes it and ends the old one. */
    private static final AtomicInteger stream = new AtomicInteger();
    private static volatile boolean paused;
    /** What connect answers: 0 connects, any other code is the device's refusal (kept until set again). */
    public static int connectResult;
    /** How many markers are in the scanner's view (kept until set again). */
    public static int markers;
    /** The scanner's serial (its model code is characters 13 to 15 of a 16-character serial); a test may pick another model's (kept until set again). */
    public static String serial = "SN000001";

    @Implementation
    protected static void native_setCameraChangeCallback(CameraSdkProcessor.CameraChangeCallback callback) {
        cameraChangeCallback = callback;
    }

    /** The scanner's USB connection is handed over: the device reports itself as attached. */
    @Implementation
    protected static int native_addUsbCameraFd(int fd) {
        cameraChangeCallback.onCameraChange(1, scanner(ConnectMode.CONNECT_MODE_USB));
        return 0;
    }

    /** The phone joined the scanner's Wi-Fi: the device reports itself as attached over Wi-Fi. */
    public static void joinOverWifi() {
        cameraChangeCallback.onCameraChange(1, scanner(ConnectMode.CONNECT_MODE_WIFI));
    }

    @Implementation
    protected static List<ScannerInfo> native_queryScanners() {
        List<ScannerInfo> scanners = new ArrayList<>();
        scanners.add(scanner(ConnectMode.CONNECT_MODE_USB));
        return scanners;
    }

    private static ScannerInfo scanner(ConnectMode mode) {
        ScannerInfo scanner = new ScannerInfo();
        scanner.setName("Scanner");
        scanner.setSerial(serial);
        scanner.setUniqueId(serial);
        scanner.setConnectMode(mode);
        return scanner;
    }

    @Implementation
    protected static ConnectResult native_connect(ScannerInfo usbScannerInfo, String wifiScanAddressMsg,
                                                  float depthScale, float offsetX, float offsetY,
                                                  boolean correction, float roi, boolean testMode,
                                                  boolean pointsTransform) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(connectResult);
        parcel.writeFloat(0.1f);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        ConnectResult result = ConnectResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        paused = false;
        return result;
    }

    /** The sizes are depth width and height, then IR width and height (NewCameraMgr passes them so). */
    @Implementation
    protected static void native_setWidthAndHeight(int depthWidth, int depthHeight, int irWidth, int irHeight) {
        ShadowCameraSdkProcessor.irWidth = irWidth;
        ShadowCameraSdkProcessor.irHeight = irHeight;
    }

    @Implementation
    protected static int native_getDataStream(boolean keyType, CameraSdkProcessor.CameraDataStreamCallback callback) {
        int id = stream.incrementAndGet();
        for (int frameId = 0; stream.get() == id; ) {
            if (!paused) {
                callback.onFrame(depthFrame(frameId), null, 30, frameId++, null);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return 0;
    }

    private static DataStream depthFrame(int frameId) {
        int pixels = irWidth * irHeight;
        ByteBuffer data = ByteBuffer.allocate(pixels * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < pixels; i++) {
            data.putShort((short) 500);
        }
        for (int i = 0; i < pixels * 2; i++) {
            data.put((byte) 128);
        }
        for (int m = 0; m < markers; m++) {
            for (int y = 8; y < 12; y++) {
                for (int x = 8 + 8 * m; x < 12 + 8 * m; x++) {
                    data.put(pixels * 2 + y * irWidth + x, (byte) 255);
                }
            }
        }
        data.flip();
        Parcel parcel = Parcel.obtain();
        parcel.writeByte((byte) 0);
        parcel.writeInt(frameId);
        parcel.writeInt(data.remaining());
        parcel.writeInt(irWidth);
        parcel.writeInt(irHeight);
        parcel.writeLong(0L);
        parcel.setDataPosition(0);
        DataStream frame = DataStream.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        frame.setData(data);
        frame.setStreamFormatType(StreamFormatType.STREAM_FORMAT_TYPE_Z16Y8Y8);
        return frame;
    }

    @Implementation
    protected static int native_pauseDataStream() {
        paused = true;
        return 0;
    }

    @Implementation
    protected static int native_resumeDataStream() {
        paused = false;
        return 0;
    }

    @Implementation
    protected static int native_stopCameraStreamAll() {
        stream.incrementAndGet();
        return 0;
    }

    @Implementation
    protected static int native_disconnect() {
        stream.incrementAndGet();
        return 0;
    }

    @Implementation
    protected static void native_onDestroy() {
        stream.incrementAndGet();
    }

    @Implementation
    protected static int native_setWorkParm(WorkType workType, ParmType parameterKey,
                                            @ClassName(WORK_PARM) Object workParm) {
        workParms.put(workType + "/" + parameterKey, workParm);
        return 0;
    }

    @Implementation
    protected static Object native_getWorkParm(WorkType workType, ParmType parameterKey) {
        if (workType == WorkType.WORK_TYPE_RGB && parameterKey == ParmType.PARAM_TYPE_EXPOSURE_RANGE) {
            WorkParm range = new WorkParm();
            range.maxMinRange = new MaxMinRange();
            range.maxMinRange.max = 100f;
            return range;
        }
        return workParms.get(workType + "/" + parameterKey);
    }

    /** The depth exposure and gain last set; WorkParm is read by field name (see the top). */
    @Implementation
    protected static CurExposureAndGainInfo native_getCurExposureAndGain() {
        Object exposure = depthField(ParmType.PARAM_TYPE_EXPOSURE, "exposure");
        Object gain = depthField(ParmType.PARAM_TYPE_GAIN, "gain");
        Parcel parcel = Parcel.obtain();
        parcel.writeFloat(exposure instanceof Float ? (Float) exposure : 0f);
        parcel.writeFloat(gain instanceof DepthGain ? ((DepthGain) gain).getGainVal() : 0f);
        parcel.setDataPosition(0);
        CurExposureAndGainInfo info = CurExposureAndGainInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    private static Object depthField(ParmType parameterKey, String name) {
        Object workParm = workParms.get(WorkType.WORK_TYPE_DEPTH + "/" + parameterKey);
        try {
            return workParm == null ? null : workParm.getClass().getField(name).get(workParm);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Implementation
    protected static FrameFormatType native_getDepthStreamFormat() {
        return depthStreamFormat;
    }

    @Implementation
    protected static boolean native_switchDepthStreamFormat(FrameFormatType streamFormatType, int switchType) {
        depthStreamFormat = streamFormatType;
        surfaceType = switchType;
        return true;
    }

    @Implementation
    protected static boolean native_switchDepthStreamFormatWithSize(FrameFormatType depthStreamFormat,
                                                                    int switchType, int width, int height) {
        return native_switchDepthStreamFormat(depthStreamFormat, switchType);
    }

    @Implementation
    protected static int native_getSurfaceType() {
        return surfaceType;
    }

    @Implementation
    protected static boolean native_startROIAutoExposure(boolean enable, int autoTimes, float xOffset, float yOffset) {
        return true;
    }

    @Implementation
    protected static boolean native_configureLineLaserAutoExposure(String handle, int x, int y, int width,
                                                                   boolean isSave) {
        return true;
    }
}
