package com.garvevo.revoscan.logic;

import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.KeyType;
import com.garvevo.module.commonlib.DataStream;
import com.garvevo.module.scanmanange.MatOb;
import com.garvevo.module.scanmanange.RenderStatus;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanmanange.ScanRegErrorCode;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.bean.MarkerScanUiStats;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanStatus;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import callbacks.MgrCallback;
import app.common.LogUtil;
import app.common.SettingsStore;
import device.ScanParamUtils;
import linepanel.LinePanelState;
import app.livedata.SharedEventHub;
import logging.LogHelper;
import app.display.DeviceModel;
import app.core.LaserParamController;
import app.core.ScanParamRepository;
import app.scan.process.DispatchTask;
import app.scan.process.ExposureRetryTimer;
import app.scan.process.LaserExposureCallback;
import scanprocess.LineActiveEvent;
import scanprocess.LineScanEventBus;
import app.scan.process.LineScanSampler;
import scanprocess.PanelVisibleEvent;
import scanprocess.SelectionEvent;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera manager holding the depth and colour stream callback and the scan render callback.
 * Counters shared between the stream thread and the preview drain are guarded by lock and
 * distanceLock.
 */
public final class NewCameraMgr extends ScanProjectBase {

    // ========== 单例实例 ==========
    public static NewCameraMgr instance;
    // 等待渲染的深度数据拷贝
    public byte[] frameBuffer;
    public long sampleStartTime;
    public long startTime;
    public int frameCount2;
    public int[] depthPixels;
    public int[] irPixels;
    public long accumulatedFrameTime;
    public int frameIndex2;
    public byte[] byteBuffer;
    public int depthReadyCount;
    public int[] argbPixels2;
    public int renderedFrameCount;
    public ExposureRetryTimer exposureRetryTimer;
    public PipelineSteps listener;
    public UsbManager usbManager;
    public boolean isCameraOpened;
    public final Object lock = new Object();
    public final AtomicBoolean drainScheduled = new AtomicBoolean(false);
    public boolean paramsPending = false;
    public boolean streamStarted = false;
    public boolean stopRequested = false;
    /**
     * -1 means no frame size has been recorded yet.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    public final Object distanceLock = new Object();
    public LineScanSampler depthSmoother = new LineScanSampler();
    public LineScanSampler envSampler = new LineScanSampler();
    public int beforeScanFrames = 0;
    public boolean semanticKeysEnabled = true;
    /**
     * 预览状态
     */
    public volatile boolean isPreviewing = false;
    public volatile boolean irModeEnabled = false;
    public volatile boolean isScanInitialized = false;
    /**
     * 上次设置参数时间
     */
    public volatile long lastSetParamsTime = 0L;
    public volatile boolean isBeforeStream = false;
    // 上一帧的按键标记，变化即表示有按键事件
    public int lastKeyStamp = 0;
    public boolean isFirstKeyFrame = true;
    public final SpeckleFrameRateChecker cameraController = new SpeckleFrameRateChecker(
            new androidx.appcompat.view.a_2(), new MgrCallback(this, 7), new LaserExposureCallback(this));

    public final CameraSdkProcessor.CameraDataStreamCallback dataStreamCallback = new CameraSdkProcessor.CameraDataStreamCallback() {
        @Override
        public final void onFrame(DataStream depth, DataStream rgb, int frameRate, int ratio, KeyType key) {
            isPreviewing = true;
            if (!connected) {
                return;
            }

            // 扫描前的帧计数采样
            if (isGlobalMarkerSingleSide()
                    && SharedEventHub.getScanStatus().getValue() == ScanStatus.BeforeScan) {
                beforeScanFrames++;
                envSampler.addSample(beforeScanFrames);
            }

            if (isSpeckleOrParallel()) {
                long currentTime = System.currentTimeMillis();
                synchronized (distanceLock) {
                    // Time between frames accumulates only once a previous start time exists and
                    // frameCount2 is positive, so the gap before the first counted frame is left
                    // out.
                    if (startTime > 0 && frameCount2 > 0) {
                        accumulatedFrameTime += (currentTime - startTime);
                    }
                    startTime = currentTime;
                }
            }

            long callStart = System.nanoTime();

            // 处理按键事件
            int keyStamp = ratio * frameRate;
            // The first frame only records the baseline stamp, so whatever the device reports at
            // stream start is never taken as a press.
            if (isFirstKeyFrame) {
                lastKeyStamp = keyStamp;
                isFirstKeyFrame = false;
            } else {
                boolean postClick;
                // Keys are handled only on frames with frameRate == 1. A stamp change on any other
                // frame is still stored below without firing.
                if (lastKeyStamp != keyStamp && semanticKeysEnabled && frameRate == 1) {
                    // 0: 菜单键, 1: 加键, 2: 减键, 3: 其他
                    int semanticKey = 0;
                    // A null key is not the menu key and is neither plus nor minus, so it maps to
                    // 3 here. In the fallback below it still posts a play click.
                    if (key != KeyType.KEY_TYPE_METRO_MENU) {
                        if (key == KeyType.KEY_TYPE_PLUS || key == KeyType.KEY_TYPE_METRO_PLUS) {
                            semanticKey = 1;
                        } else if (key == KeyType.KEY_TYPE_MINUS || key == KeyType.KEY_TYPE_METRO_MINUS) {
                            semanticKey = 2;
                        } else {
                            semanticKey = 3;
                        }
                    }
                    boolean consumed;
                    // In single-side global marker mode the menu key is swallowed and turned into
                    // a play click.
                    if (semanticKey == 0 && isGlobalMarkerSingleSide()) {
                        consumed = true;
                        postClick = true;
                    } else if (scanConfig == DeviceModel.RANGE3_PRO) {
                        boolean lineActive = isParallelLine();
                        LineScanEventBus.post(new LineActiveEvent(lineActive));
                        // 可用功能位掩码
                        int mask = lineActive ? 7 : 5;
                        if (!LinePanelState.get().panelOpen) {
                            if (semanticKey != 0) {
                                if (semanticKey == 1 || semanticKey == 2) {
                                    int fn = LinePanelState.get().selection;
                                    int step = semanticKey == 1 ? 1 : -1;
                                    // A saved selection that the mask no longer allows falls back
                                    // to function 0, which both masks always permit.
                                    if ((1 << fn & mask) == 0) {
                                        fn = 0;
                                    }
                                    if (fn == 0) {
                                        ((UnPeekLiveData) SharedEventHub.lineFunction0Step.getValue()).postValue(step);
                                    } else if (fn == 1) {
                                        ((UnPeekLiveData) SharedEventHub.lineFunction1Step.getValue()).postValue(step);
                                    } else if (fn == 2) {
                                        ((UnPeekLiveData) SharedEventHub.lineFunction2Trigger.getValue()).postValue(null);
                                    }
                                    androidx.appcompat.view.a_2.h(new StringBuilder().append("[LineScanMKey] executeFunction fn=").append(fn).append(" step=").append(step).append(" mask="), mask);
                                    consumed = true;
                                } else {
                                    // With the panel closed, key 3 is left unconsumed so the
                                    // default handling below still runs, for example the play
                                    // click.
                                    consumed = semanticKey != 3;
                                }
                            } else if (lineActive) {
                                int fn = LinePanelState.get().selection;
                                if ((1 << fn & mask) == 0) {
                                    fn = 0;
                                    // This looks for the first allowed function. Since bit 0 is
                                    // set in either mask, the search settles on 0.
                                    for (int i = 0; i < 3; i++) {
                                        int candidate = (i % 3 + 3) % 3;
                                        if ((1 << candidate & mask) != 0) {
                                            fn = candidate;
                                            break;
                                        }
                                    }
                                }
                                LineScanEventBus.post(new SelectionEvent(fn));
                                LineScanEventBus.post(new PanelVisibleEvent(true));
                                androidx.appcompat.view.a_2.h(new StringBuilder()
                                        .append("[LineScanMKey] openPanel sel=").append(fn).append(" mask="), mask);
                                consumed = true;
                            } else {
                                consumed = false;
                            }
                        } else {
                            if (semanticKey == 0) {
                                LineScanEventBus.post(new PanelVisibleEvent(false));
                                LogUtil.info("[LineScanMKey] cancelPanel");
                            } else if (semanticKey == 1) {
                                LinePanelState.moveSelection(1, mask);
                            } else if (semanticKey == 2) {
                                LinePanelState.moveSelection(-1, mask);
                            } else if (semanticKey == 3) {
                                LinePanelState.execute(LinePanelState.get().activeFunction);
                            }
                            consumed = true;
                        }
                        LogHelper.appendAndLog(new StringBuilder().append("[LineScanMKey] handleSemanticKey key=").append(semanticKey)
                                .append(" lineActive=").append(lineActive).append(" consumed="), consumed);
                        // On this device model a play click comes only from the unconsumed
                        // fallback, never directly.
                        postClick = false;
                    } else {
                        consumed = false;
                        postClick = false;
                    }
                    if (!consumed) {
                        // Unconsumed keys go to their plain events, and a null key is treated as
                        // play.
                        if (key == null || key == KeyType.KEY_TYPE_PLAY || key == KeyType.KEY_TYPE_METRO_PLAY) {
                            postClick = true;
                        } else if (key == KeyType.KEY_TYPE_PLUS || key == KeyType.KEY_TYPE_METRO_PLUS) {
                            ((UnPeekLiveData) SharedEventHub.plusKeyEvent.getValue()).postValue(null);
                        } else if (key == KeyType.KEY_TYPE_MINUS || key == KeyType.KEY_TYPE_METRO_MINUS) {
                            ((UnPeekLiveData) SharedEventHub.minusKeyEvent.getValue()).postValue(null);
                        } else if (key == KeyType.KEY_TYPE_METRO_MENU) {
                            ((UnPeekLiveData) SharedEventHub.menuKeyEvent.getValue()).postValue(null);
                        }
                    }
                } else {
                    postClick = false;
                }
                if (postClick) {
                    ((UnPeekLiveData) SharedEventHub.playKeyEvent.getValue()).postValue(null);
                }
                // The stamp is stored even when nothing was handled, so a stamp seen on a frame
                // with another frameRate is not replayed later.
                lastKeyStamp = keyStamp;
            }

            long drawElapsed = 0L;
            // 是否是第一次打开camera
            if (!isCameraOpened) {
                isCameraOpened = true;

                if (ScanParamUtils.isSupported(scanConfig)) {
                    SpeckleFrameRateChecker checker = cameraController;
                    // Locking on the checker and testing running means only one checker thread is
                    // ever started, even if the first-frame path runs again.
                    synchronized (checker) {
                        if (!checker.running) {
                            checker.running = true;
                            checker.checkerThread = new Thread(new DispatchTask(checker, 1), "SpeckleFrameRateChecker");
                            checker.checkerThread.start();
                        }
                    }
                }

                // -1 means camera parameters have not been set yet.
                long msSinceSet = lastSetParamsTime > 0 ? (System.currentTimeMillis() - lastSetParamsTime) : -1;
                DepthExposureBean curDepthExposure = CommonConfig.curDepthExposure;
                int curGainForLog = (curDepthExposure != null) ? curDepthExposure.getExposure() : -1;
                androidx.appcompat.widget.a_2.d(new StringBuilder("[GainSync][VERIFY] streamReady firstFrame isCameraOpened=true surfaceMgr=")
                        .append(surfaceType).append(" surfaceSp=").append(SettingsStore.getSurfaceType()).append(" scanModeSp=")
                        .append(SettingsStore.getScanMode()).append(" fmt=").append(getFrameFormatType()).append(" depthAuto=")
                        .append(CommonConfig.isDepthAutoExposure).append(" curGain=").append(curGainForLog)
                        .append(" setParamsBeforeStream=").append(isBeforeStream)
                        .append(" msSinceSetCameraParams=").append(msSinceSet),
                        " (normalFlow: params already sent; if no point cloud, re-apply gain here)");

                LaserParamController laserParams = LaserParamController.Holder.INSTANCE;
                NewCameraMgr mgr = NewCameraMgr.getInstance();
                if (mgr.isGlobalMarkerSingleSide()) {
                    if (mgr.depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                        if (!CommonConfig.isDepthAutoExposure) {
                            try {
                                String sn = SettingsStore.getString("last_scan_device_serial", "");
                                AccuracyMode accuracyMode = AccuracyMode.Companion.getEnum(SettingsStore.getAccuracyMode());
                                ScanObject scanObject = ScanObject.Companion.getEnum(mgr.fps);
                                ScanMode gmScanMode = ScanMode.GlobalMarker;
                                // GlobalMarker parameters are used only when the current scanMode
                                // is exactly GlobalMarker. Every other mode looks up the Marker
                                // parameters.
                                if (gmScanMode.ordinal() != mgr.scanMode) {
                                    gmScanMode = ScanMode.Marker;
                                }
                                ScanParamItem gmParam = ScanParamRepository.Holder.INSTANCE.getScanParamWithSn(
                                        sn,
                                        accuracyMode,
                                        ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE,
                                        gmScanMode,
                                        scanObject);
                                // A missing entry or a gain of 0 or less leaves the current
                                // exposure untouched.
                                if (gmParam != null && gmParam.getGain() > 0) {
                                    int gain = gmParam.getGain();
                                    LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame applyDepthGain OK caller=" + "firstFrame\u6536\u53e3"
                                            + " surface=SCAN_SURFACE_TYPE_PARALLEL_LINE mode=" + gmScanMode.name()
                                            + " progress=" + gain
                                            + " cfgGain=" + gmParam.getGain()
                                            + " prevFilled=" + (CommonConfig.curDepthExposure != null && CommonConfig.curDepthExposure.getFilled()));
                                    // The stored exposure is updated before the gain is applied,
                                    // and isDepthGainSet is cleared afterwards. Readers of
                                    // CommonConfig then see the new gain together with a
                                    // not-yet-set flag.
                                    CommonConfig.curDepthExposure = new DepthExposureBean(gain, true);
                                    laserParams.applyDepthGain(gain, false);
                                    CommonConfig.isDepthGainSet = false;
                                } else {
                                    LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame SKIP scanParamNull caller=firstFrame\u6536\u53e3");
                                }
                            } catch (Exception e) {
                                LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame apply fail caller=firstFrame\u6536\u53e3 e=" + e);
                            }
                        } else {
                            LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame SKIP depthAuto=true caller=firstFrame\u6536\u53e3");
                        }
                    }
                }
                ((UnPeekLiveData) SharedEventHub.firstFrameEvent.getValue()).postValue(null);
            }
            // 执行数字变焦算法
            if (CommonConfig.depthDigitalScale > 1.0f) {
                CameraSdkProcessor.setDepthDigitalZoom(depth,
                        CommonConfig.depthDigitalScale, previewWidth, previewHeight,
                        frameCount, mode, scanCount, cameraIndex, irModeEnabled);
            }

            // 调用 native 库进行数据传递
            long sendStart = System.nanoTime();
            // Frames are passed to the native scan only after it is initialized. Earlier frames
            // are still rendered below.
            if (isScanInitialized) {
                ScanManageSdkProcessor.receiveData(depth, rgb);
            }
            long sendElapsed = (System.nanoTime() - sendStart) / 1000000L;

            if (isParallelLine()) {
                // 并行线模式：拷贝一份深度数据，交由 startPreviewDrain 渲染
                ByteBuffer depthBuf = depth.getData();
                if (depthBuf != null && depthBuf.remaining() > 0) {
                    // duplicate() leaves the source buffer's position untouched. The private copy
                    // lets the drain render it after this callback has returned.
                    byte[] safeCopy = new byte[depthBuf.remaining()];
                    depthBuf.duplicate().get(safeCopy);
                    boolean dropped;
                    synchronized (lock) {
                        // Only the newest frame is kept. Each overwrite of a frame that was never
                        // drained counts in depthReadyCount, while frameIndex2 counts every frame.
                        dropped = frameBuffer != null;  // 上一帧尚未处理则覆盖
                        frameBuffer = safeCopy;
                    }
                    if (isSpeckleOrParallel()) {
                        synchronized (distanceLock) {
                            frameIndex2++;
                            if (dropped) depthReadyCount++;
                        }
                    }
                    startPreviewDrain();
                }
            } else {
                long drawStart = System.nanoTime();
                onFrameFromSdk(depth.getData());
                drawElapsed = (System.nanoTime() - drawStart) / 1000000L;
            }

            // 彩色图像转换为 Bitmap
            if (rgb != null && isCapturing) {
                ByteBuffer bufferRgb = rgb.getData();
                int width = rgb.getWidth();
                int height = rgb.getHeight();

                // The colour frame is assumed to be packed RGB at 3 bytes per pixel. The arrays
                // are reallocated only when the size changes, e.g. 640x480 gives 921600 bytes and
                // 307200 pixels.
                int len = bufferRgb.remaining();
                if (byteBuffer == null || byteBuffer.length != len) {
                    byteBuffer = new byte[len];

                    LogUtil.info("onFrameRgbGetFromSdk frameRBG8");
                }
                // Unlike the depth copy, this get() advances the position of the colour buffer.
                bufferRgb.get(byteBuffer);
                if (argbPixels2 == null || argbPixels2.length != byteBuffer.length / 3) {
                    argbPixels2 = new int[byteBuffer.length / 3];

                    LogUtil.info("bitmapFromRgba mPixels");
                }

                for (int i = 0, j = 0; i < argbPixels2.length; i++, j += 3) {
                    int red = byteBuffer[j] & 0xFF;       // R
                    int green = byteBuffer[j + 1] & 0xFF; // G
                    int blue = byteBuffer[j + 2] & 0xFF;  // B
                    // Each pixel becomes opaque ARGB, e.g. R=0x12, G=0x34, B=0x56 gives
                    // 0xFF123456.
                    argbPixels2[i] = 0xFF000000 // Alpha (255)
                            | (red << 16)      // Red 在第二个字节
                            | (green << 8)     // Green 在第三个字节
                            | blue;            // Blue 在第四个字节
                }

                // 创建 Bitmap 并设置像素数据
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // setPixels needs width * height to be no more than the pixel count derived from
                // the buffer length.
                bitmap.setPixels(argbPixels2, 0, width, 0, 0, width, height);

                // Without a view the bitmap is built and then dropped.
                if (cameraView != null && cameraView.get() != null) {
                    cameraView.get().surfaceView.colorImages.add(bitmap);
                }
            }

            long totalElapsed = (System.nanoTime() - callStart) / 1000000L;
            NewCameraMgr.accumulateSample(NewCameraMgr.this, totalElapsed, sendElapsed, drawElapsed);
        }

    };

    public final ScanManageSdkProcessor.JNIGppDataCallBack gppCallback = new ScanManageSdkProcessor.JNIGppDataCallBack() {
        @Override
        public final void onRenderGppData(RenderStatus type, long term, long timestamp, long handle, ScanRegErrorCode error, MatOb texture, int pointCloudLen, long textureWidthLong, long textureHeightLong, int totalScaned, int alignmentAccuracy, float totalWeightOfScannedTarget, int foundMarkers) {
            // Callbacks without a render status are ignored.
            if (type == null) {
                return;
            }
            // 标定板扫描覆盖层：单面 marker 模式，或非线扫描面的 Marker 模式
            boolean markerScanOverlay = isGlobalMarkerSingleSide()
                    || (!(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                        || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE
                        || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE)
                    && scanMode == ScanMode.Marker.ordinal());
            // ScanReady stats are posted here before the early return below, so the overlay still
            // updates on ready frames.
            if (markerScanOverlay
                    && (type == RenderStatus.Scanning
                    || type == RenderStatus.ScanReady
                    || type == RenderStatus.Preview)) {
                ((UnPeekLiveData) SharedEventHub.markerScanStats.getValue()).postValue(
                        new MarkerScanUiStats(
                                type,
                                alignmentAccuracy,
                                totalScaned,
                                totalWeightOfScannedTarget,
                                foundMarkers));
            }
            if (type == RenderStatus.ScanReady) {
                return;
            }
            switch (type) {
                case Scanning:
                    LogHelper.appendAndLog(new StringBuilder().append("\u70b9\u4e91\u5e27\u6570:").append(pointCloudLen).append(", ")
                            .append(progress).append("   isCamOnePic = "), scanning);
                    // The frame count shown outside single-side global marker mode is progress
                    // plus this callback's point cloud length.
                    int originProgress = progress + pointCloudLen;
                    // The texture height is taken as the point count and narrowed to int.
                    int pointCloudCount = (int) textureHeightLong;
                    androidx.appcompat.graphics.drawable.a_2.b("\u70b9\u4e91\u5e27\u657022:", pointCloudCount);

                    // 连续 15 帧满足/不满足条件时切换步骤状态
                    if (!scanning && pointCloudCount > 1000) {
                        for (PipelineSteps.Step s : listener.steps) {
                            if (s.condition.test(pointCloudCount)) {
                                s.enterCount++;
                                s.exitCount = 0;
                                if (!s.active && s.enterCount >= 15) {
                                    s.active = true;
                                    if (s.onEnter != null) s.onEnter.run();
                                }
                            } else {
                                s.exitCount++;
                                s.enterCount = 0;
                                if (s.active && s.exitCount >= 15) {
                                    s.active = false;
                                    if (s.onExit != null) s.onExit.run();
                                }
                            }
                        }
                    }

                    // 更新工程中的扫描帧数
                    ScanProjectSdkProcessor.openProject(PathConfig.PATH_MAIN_PROJECT + lastError + "/" + lastError + ".dalnomex");
                    Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
                    // A missing scan info is replaced with a fresh one, so the frame count is
                    // still written.
                    if (scanInfo == null) {
                        scanInfo = new Revo6Info.ScanInfo();
                    }
                    if (isGlobalMarkerSingleSide()) {
                        // Single-side global marker mode reports the native total, clamped so a
                        // negative value shows as 0.
                        int frames = scanInfo.vfCount = Math.max(0, totalScaned);
                        SharedEventHub.getScanFrameCount().postValue(frames);
                    } else {
                        scanInfo.vfCount = originProgress;
                        SharedEventHub.getScanFrameCount().postValue(originProgress);
                    }
                    depthSmoother.addSample(originProgress);
                    ScanProjectSdkProcessor.setScanInfo(scanInfo);
                    ScanProjectSdkProcessor.saveProject();

                    ((UnPeekLiveData) SharedEventHub.scanRegErrorEvent.getValue()).postValue(error);
                    break;
                default:
                    break;
            }
        }
    };

}
