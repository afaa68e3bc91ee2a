/*
 * Runs a depth scanner from USB attach to a live scan and back down. USB broadcasts and the SDK's
 * camera-change callback track which scanner is attached. createOrContinueProject opens or creates
 * the project file, resolves the scan settings and calls selectDeviceSuccess, which connects,
 * writes device parameters, runs sdkInit and initScan, readies the project through handleReadyScan
 * and starts the stream. Each frame arrives in dataStreamCallback, which turns key-stamp changes
 * into key events, feeds the scan SDK and builds previews, either inline through onFrameFromSdk or
 * through a one-slot buffer drained on a single-thread executor. destroy and monitorStopRunnable
 * tear the session and the USB link down.
 */
package com.garvevo.revoscan.logic;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.content.ContextCompat;

import handlers.CameraManagerHolder;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ConnectMode;
import com.garvevo.module.camerasdk.ConnectResult;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.FringePatternType;
import com.garvevo.module.camerasdk.GyroInfo;
import com.garvevo.module.camerasdk.KeyType;
import com.garvevo.module.camerasdk.LedCtrlMode;
import com.garvevo.module.camerasdk.LedParam;
import com.garvevo.module.camerasdk.LedType;
import com.garvevo.module.camerasdk.MaxMinRange;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.camerasdk.StreamSize;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.commonlib.DataStream;
import com.garvevo.module.scanmanange.MatOb;
import com.garvevo.module.scanmanange.ModelShaderColor;
import com.garvevo.module.scanmanange.ModelShaderMaterial;
import com.garvevo.module.scanmanange.RenderStatus;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanmanange.ScanRegErrorCode;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.module.scanmanange.SourceType;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.bean.DepthRangeBean;
import com.garvevo.revoscan.bean.MarkerScanUiStats;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.RgbWhiteBalanceBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.ScanProjectInfoBean;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.AlgorithmType;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSettingType;
import com.garvevo.revoscan.comm.ScanStatus;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle;
import com.garvevo.revoscan.view.CameraView;
import com.kunminx.architecture.ui.callback.UnPeekLiveData;

import app.ble.gatt.HandStableConnection;
import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.core.CountDownRunnable;
import app.core.LaserParamController;
import app.core.LatchHolder;
import app.core.MediaPlayerCache;
import app.core.ProjectGroupManager;
import app.core.ScanParamRepository;
import debug.DebugLog;
import device.DeviceModels;
import app.display.DeviceModel;
import app.display.FileUtils;
import app.display.ScanParamProvider;
import app.display.ScanParamSource;
import app.display.SocDetector;
import json.JsonParser;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;
import app.livedata.SharedEventHub;
import app.project.ProjectHolder;
import app.scan.process.DalnomexFileFilter;
import app.scan.process.DispatchTask;
import app.scan.process.ExposureRetryTimer;
import app.scan.process.ExposureTables;
import app.scan.process.LaserExposureCallback;
import app.scan.process.LinePreviewThreadFactory;
import app.scan.process.LineScanSampler;
import app.scan.process.ScanReadyTask;
import app.scan.util.ScanHelper;
import app.util.DelayUtil;
import ble.manager.BleManager;
import ble.manager.HandStableManager;
import dalnomex.scan.DalnomexFileParser;
import linepanel.LinePanelState;
import permission.PermissionGrantRunnable;
import permission.PermissionRetryRunnable;
import process.FrameDataTask;
import scanprocess.LineActiveEvent;
import scanprocess.LineScanEventBus;
import scanprocess.PanelVisibleEvent;
import scanprocess.SelectionEvent;
import task.PreviewDrainTask;
import firmware.FirmwareFeatures;

import java.io.File;
import java.lang.ref.WeakReference;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Camera manager that tracks the connected scanner, frame and stream state, and the USB monitor
 * that must be torn down in a fixed order.
 * <p>
 * Camera manager holding the depth and colour stream callback and the scan render callback.
 * Counters shared between the stream thread and the preview drain are guarded by lock and
 * distanceLock.
 * <p>
 * 相机管理：USB 连接、扫描启动、补光灯与 ROI 自动曝光控制。
 * <p>
 * @Description camera manager
 * <p>
 * Turns SDK frames into preview bitmaps, logs frame-rate and timing statistics, computes the hand
 * offset for hand-stable mode, and runs the line-scan preview drain.
 * <p>
 * Per-device connect, parameter and scan-start sequence. One static instance; its flags are read
 * from the task threads, the frame thread and main-handler callbacks started in
 * selectDeviceSuccess.
 * <p>
 * 相机初始化，扫描准备的逻辑
 */
public final class NewCameraMgr extends ScanProjectBase {
    /**
     * Broadcast receiver for USB events. Every broadcast, whatever its action, triggers a full
     * rescan of the attached devices in handleUsbReceived rather than acting on the device carried
     * in the intent.
     */
    public class UsbReceived extends BroadcastReceiver {
        public static final int DEFAULT_ID = 0;

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The action is only logged; the same reconciliation runs for attach, detach and
            // permission broadcasts alike.
            LogUtil.info("UsbReceived onReceive-----" + intent.getAction());
            // handle the USB event off the main thread
            new Thread(() -> handleUsbReceived(NewCameraMgr.this)).start();
        }
    }

    // ========== 单例实例 ==========
    public static NewCameraMgr instance;
    /**
     * Built only after a successful CameraSdkProcessor.connect in selectDeviceSuccess.
     * handleReadyScan and the initScan parameters dereference it, so both must run after at least
     * one connect has succeeded on this instance.
     */
    public GyroInfo gyroInfo;
    /**
     * Single-thread executor for the parallel-line preview drain. startPreviewDrain creates it
     * lazily under lock, and stopExecutor shuts it down and nulls it, so a later frame builds a
     * fresh one.
     */
    public ExecutorService executor;
    // 等待渲染的深度数据拷贝
    public byte[] frameBuffer;
    public boolean formatPending;
    public volatile FrameFormatType frameFormat;
    public long frameStartTime;
    public long frameEndTime;
    public int frameCount;
    public byte[] depthBytes;
    public long lastFrameTime;
    public byte[] colorBytes;
    public long scanStartTime;
    public int[] depthSize;
    public long scanEndTime;
    public int[] colorSize;
    public long totalFrameTime;
    public short[] depthValues;
    public int imageWidth;
    public byte[] irBytes;
    public int imageHeight;
    public int[] irSize;
    public int droppedFrames;
    public long lastUpdateTime;
    public int frameIndex;
    public ScannerInfo scannerInfo;
    public ExposureRetryTimer exposureRetryTimer;
    public PipelineSteps listener = new PipelineSteps(new CameraThresholdListener(this));
    public String connectedCameraId;
    public UsbManager usbManager;
    public UsbReceived usbReceiver;
    public PendingIntent permissionIntent;
    public float workDistance;
    public boolean highPerformance;
    public volatile int frameTimeout = 27000;
    public final Object frameLock = new Object();
    public final AtomicBoolean processing = new AtomicBoolean(false);
    public boolean streamOpened = false;
    public boolean streamStarted = false;
    public boolean streamPaused = false;
    public int depthStreamIndex = -1;
    public int colorStreamIndex = -1;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastFrameTimestamp = 0L;
    public final Object scanLock = new Object();
    public int skippedFrames = 0;
    public int receivedFrames = 0;
    public int depthMin = -1;
    public int depthMax = -1;
    public int activeProjectIndex = -1;
    private UsbDeviceConnection usbConnection;
    private UsbDevice usbConnectedDevice;
    public LineScanSampler depthSampler = new LineScanSampler();
    public LineScanSampler colorSampler = new LineScanSampler();
    public int retryCount = 0;
    /**
     * Set only after initScan returns 0 and cleared first in destroy. While it is false, frames
     * still reach the preview but are not passed to ScanManageSdkProcessor.receiveData, so frames
     * arriving before set-up or during teardown never reach the scan.
     */
    public volatile boolean isScanInitialized = false;
    /**
     * Page-finishing flag, read through isFinishing. It starts true, and selectDeviceSuccess stops
     * at each checkpoint while it is true, so a caller must clear it with setFinishing(false)
     * before the start-up runs past the connect step.
     */
    public boolean ready = true;
    /**
     * startMonitor sets this before spawning SdkInitTask, so a second call does not start the SDK
     * twice; monitorStopRunnable clears it at the end of teardown.
     */
    public boolean isMonitoring = false; // monitor usb device status, free resources
    public volatile boolean previewing = false;
    public volatile boolean processingFrame = false;
    public volatile int waitCount = 0;
    public volatile boolean workDistanceEnabled = false;
    public volatile long lastProcessTime = 0L;
    public volatile boolean stopping = false;
    // set once the line-scan laser gate callback has been registered
    public boolean exportInProgress = false;
    /**
     * Chooses how an existing project is treated. FROM_DETAIL zeroes the shown frame count and
     * sends volume_continue=0, and both FROM_DETAIL and NEW_SCAN keep newProjectPending false.
     */
    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN; // default
    public boolean hasWarnedExposure = false;
    /**
     * Depth scale from the connect result, passed through normalizeDepthScale. The hand-offset
     * code multiplies raw depth by it before comparing with Zmin/Zmax, and it is sent to the scan
     * SDK as depth_scale.
     */
    public float depthScale = 1.0F;

    // 标记深度范围默认值
    public int markDepthMin = 120, markDepthMax = 300;
    public volatile ScanSurfaceType scanSurfaceType = null;
    public volatile FrameFormatType targetFrameFormat = null;
    /**
     * Accuracy enum rebuilt from scanProgress by createOrContinueProject. selectDeviceSuccess
     * picks stream sizes from it, the accuracy task compares it with accuracyMode2, and the detach
     * path clears it.
     */
    public AccuracyMode accuracyMode = null;

    /**
     * Teardown task that ends USB monitoring. Any exception is caught and printed, so
     * isMonitoring is always cleared, but stopRequested stays set if an earlier step threw.
     */
    public Runnable monitorStopRunnable = new Runnable() {
        @Override
        public final void run() {
            LogUtil.info("stopMonitor start");
            try {
                // The receiver goes first, so a USB broadcast arriving during teardown cannot
                // reopen the device and register a new descriptor while the steps below release
                // the old one.
                if (usbReceiver != null) {
                    BaseApplication.instance.unregisterReceiver(usbReceiver);
                    usbReceiver = null;
                }
                CameraSdkProcessor.stopCameraStreamAll(); // first, stop usb stream
                CameraSdkProcessor.disconnect(); // second, usb disconnect
                // The descriptor is withdrawn from the SDK after the disconnect and before the
                // connection that owns it is closed, so the SDK never holds a descriptor whose
                // connection has already been closed.
                if (activeProjectIndex != -1) {
                    CameraSdkProcessor.removeUsbCameraFd(activeProjectIndex);
                    activeProjectIndex = -1;
                }
                // The next start opens the device again.
                if (usbConnection != null) {
                    usbConnection.close();
                    usbConnection = null;
                    usbConnectedDevice = null;
                }
                CameraSdkProcessor.onDestroy(); // third, release resources
                // Clearing stopRequested makes the next selectDeviceSuccess connect again, instead
                // of only resuming the stream of a connection that no longer exists.
                stopRequested = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared outside the try, so a teardown that threw part-way still lets the next
            // startMonitor start the SDK again.
            isMonitoring = false;
        }
    };

    public int currentOperationMode = 0;
    public boolean firstScan = true;

    /**
     * Frame-rate checker for pop4 models. checkNeedSwitchDepthStreamFormat and setFrameTime set
     * its frame time and its min/max bounds in microseconds. Its thread is started on the first
     * frame of a stream, and destroy stops it.
     */
    public final SpeckleFrameRateChecker cameraController =
            new SpeckleFrameRateChecker(
                    this,
                    new CameraManagerHolder(this, 7),
                    new LaserExposureCallback(this));

    /**
     * Native attach/detach callback. On attach it records the scanner, persists and posts its
     * serial, and sets paused, which the rest of the class reads as "scanner attached";
     * selectDeviceSuccess returns early without it.
     */
    public final CameraSdkProcessor.CameraChangeCallback cameraChangeCallback =
            new CameraSdkProcessor.CameraChangeCallback() {
                @Override
                public final void onCameraChange(int id, ScannerInfo info) {
                    LogUtil.info("jniCallBack, id:" + id);
                    // A null info is ignored entirely, so such a callback neither attaches nor
                    // clears the stored serial.
                    if (info == null) return;
                    // id 1 means a device was connected, anything else a disconnect
                    if (id == 1) {
                        LogUtil.info("device connected, serial:"
                                + info.getSerial() + ", name:" + info.getName());
                        scannerInfo = info;
                        connectedCameraId = info.getSerial();
                        SettingsStore.setString("connectedCameraId", connectedCameraId);
                        SharedEventHub.currentCameraId.postValue(connectedCameraId);
                        paused = true;
                        // The loop runs over a copy, so a callback may add or remove listeners
                        // without disturbing it; null entries are skipped.
                        for (ScannerCallback callback : new ArrayList<>(scannerList)) {
                            if (callback == null) continue;
                            callback.onScannerAttached(scannerInfo);
                        }
                    } else {
                        LogUtil.info("device disconnect, serial:"
                                + info.getSerial() + ", connectedCameraId:" + connectedCameraId);
                        // Detach is reported only for the serial that was attached and only once,
                        // because paused is cleared here. A detach for any other serial still
                        // clears the stored id below.
                        if (TextUtils.equals(info.getSerial(), connectedCameraId) && paused) {
                            LogUtil.info("device disconnect, in-------");
                            paused = false;
                            lastError = null;
                            for (ScannerCallback callback : new ArrayList<>(scannerList)) {
                                if (callback == null) continue;
                                callback.onScannerDetached(scannerInfo);
                            }
                        }
                        connectedCameraId = "";
                        SettingsStore.setString("connectedCameraId", "");
                        SharedEventHub.currentCameraId.postValue("");
                        // Dropping the accuracy enum leaves it to the next
                        // createOrContinueProject, which rebuilds it from settings.
                        accuracyMode = null;
                    }
                }
            };
    public long sampleStartTime;
    /**
     * Wall time of the previous frame, guarded by distanceLock. A value of 0 means there is no
     * previous frame in this window, so the first gap after a reset is not added to
     * accumulatedFrameTime.
     */
    public long startTime;
    /** 帧率统计：本周期收到的帧数 */
    public int frameCount2;
    public int[] depthPixels;
    public int[] irPixels;
    /** 帧率统计：相邻帧 onFrameGetFromSdk 的间隔累加（ms），用于算 avgIntervalMs */
    public long accumulatedFrameTime;
    /**
     * Parallel-line frames handed to the preview slot in this window, guarded by distanceLock;
     * reported as previewSubmit.
     */
    public int frameIndex2;
    /**
     * Reused RGB byte copy, reallocated only when the colour frame length changes.
     */
    public byte[] byteBuffer;
    /**
     * Frames in this window that replaced a preview copy the drain had not yet taken; reported as
     * previewCoalesce.
     */
    public int depthReadyCount;
    /**
     * Reused ARGB array for the colour preview, holding one int for every three RGB bytes.
     */
    public int[] argbPixels2;
    public int renderedFrameCount;
    /**
     * False until the first frame of a stream arrives. That frame starts the frame-rate checker
     * and posts firstFrameEvent, and destroy resets the flag so the next stream repeats both.
     */
    public boolean isCameraOpened;
    /**
     * Guards frameBuffer and executor. logFrameStats takes this lock while distanceLock is already
     * held, so code that holds lock should not then wait for distanceLock.
     */
    public final Object lock = new Object();
    public final AtomicBoolean drainScheduled = new AtomicBoolean(false);
    public boolean paramsPending = false;
    /**
     * Set after a successful CameraSdkProcessor.connect and cleared by monitorStopRunnable. While
     * it is set, selectDeviceSuccess skips connect and only resumes the data stream.
     */
    public boolean stopRequested = false;
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Guards the one-second statistics counters shared by the frame callback, the notify callback,
     * accumulateSample and logFrameStats.
     */
    public final Object distanceLock = new Object();
    /**
     * Fed with each Scanning render's frame total, which is the opening frame count plus that
     * render's point-cloud frames.
     */
    public LineScanSampler depthSmoother = new LineScanSampler();
    /**
     * Fed with the running count of frames seen before a single-side global-marker scan starts.
     */
    public LineScanSampler envSampler = new LineScanSampler();
    public int beforeScanFrames = 0;
    /**
     * When false, key-stamp changes are ignored and no key event of any kind is posted.
     */
    public boolean semanticKeysEnabled = true;
    /**
     * 预览状态
     */
    public volatile boolean isPreviewing = false;
    /**
     * Chooses where onFrameFromSdk finds the IR plane and how it colours pixels, and is passed to
     * the digital zoom call. selectDeviceSuccess turns it on for pop4 speckle, stripe,
     * parallel-line and frame scans.
     */
    public volatile boolean irModeEnabled = false;
    /**
     * 上次设置参数时间
     */
    public volatile long lastSetParamsTime = 0L;

    /**
     * Recorded by the parameter task: true when parameters were written before any frame had
     * arrived. It is only logged.
     */
    public volatile boolean isBeforeStream = false;
    // 上一帧的按键标记，变化即表示有按键事件
    public int lastKeyStamp = 0;
    /**
     * The first frame only seeds lastKeyStamp, so a stamp already present when the stream starts
     * is not taken as a key press.
     */
    public boolean isFirstKeyFrame = true;

    /**
     * Frame callback from the camera SDK, called with a depth frame and an optional colour frame.
     * It handles keys, runs first-frame set-up, applies digital zoom, feeds the scan SDK, builds
     * the previews and then records timings for logFrameStats.
     */
    public final CameraSdkProcessor.CameraDataStreamCallback dataStreamCallback = new CameraSdkProcessor.CameraDataStreamCallback() {
        @Override
        public final void onFrame(DataStream depth, DataStream rgb, int frameRate, int ratio, KeyType key) {
            // Marked before the connected check, so the 25 s open watchdog sees frames even while
            // the screen has not yet set connected.
            isPreviewing = true;
            // connected is set by openCamera and setConnected; until then frames are dropped here,
            // after the watchdog flag.
            if (!connected) {
                return;
            }

            // 扫描前的帧计数采样
            if (isGlobalMarkerSingleSide()
                    && SharedEventHub.getScanStatus().getValue() == ScanStatus.BeforeScan) {
                // The counter is never reset here, so it keeps rising across every BeforeScan
                // frame this instance sees.
                beforeScanFrames++;
                envSampler.addSample(beforeScanFrames);
            }

            // Interval accounting runs only for pop4 speckle, stripe and line scans. Example:
            // frames at 1000 ms and 1033 ms add 33 ms. The first frame of a window, when
            // frameCount2 is 0 or startTime is 0, adds nothing and only sets startTime.
            if (isSpeckleOrParallel()) {
                long currentTime = System.currentTimeMillis();
                synchronized (distanceLock) {
                    if (startTime > 0 && frameCount2 > 0) {
                        accumulatedFrameTime += (currentTime - startTime);
                    }
                    startTime = currentTime;
                }
            }

            // Start of the whole-callback timing, which accumulateSample adds to sumOnFrameMs.
            long callStart = System.nanoTime();

            // 处理按键事件
            int keyStamp = ratio * frameRate;
            // The key stamp is ratio times frameRate. An event is any change of stamp between
            // frames, handled only when frameRate is 1. Example: with frameRate 1, stamps 4 then 5
            // fire once, while a steady stamp fires nothing.
            if (isFirstKeyFrame) {
                lastKeyStamp = keyStamp;
                isFirstKeyFrame = false;
            } else {
                boolean postClick;
                // postClick decides whether playKeyEvent is posted at the end. Only the
                // single-side global-marker menu key, or an unconsumed play or null key, sets it.
                if (lastKeyStamp != keyStamp && semanticKeysEnabled && frameRate == 1) {
                    // 0: 菜单键, 1: 加键, 2: 减键, 3: 其他
                    int semanticKey = 0;
                    // A null key also maps to 3, which is why the unconsumed handling below treats
                    // null as play.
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
                    // In single-side global-marker mode the menu key acts as the play key and
                    // nothing else sees it.
                    if (semanticKey == 0 && isGlobalMarkerSingleSide()) {
                        consumed = true;
                        postClick = true;
                    } else if (scanConfig == DeviceModel.RANGE3_PRO) {
                        boolean lineActive = isParallelLine();
                        LineScanEventBus.post(new LineActiveEvent(lineActive));
                        // 可用功能位掩码
                        int mask = lineActive ? 7 : 5;
                        // Bit n of mask allows function n: 7 allows functions 0, 1 and 2 while the
                        // line is active, and 5 allows only 0 and 2. With the panel closed, plus
                        // and minus run the selected function directly: functions 0 and 1 get a +1
                        // or -1 step, and function 2 is triggered.
                        if (!LinePanelState.get().panelOpen) {
                            if (semanticKey != 0) {
                                if (semanticKey == 1 || semanticKey == 2) {
                                    int fn = LinePanelState.get().selection;
                                    int step = semanticKey == 1 ? 1 : -1;
                                    // A selection that mask does not allow falls back to 0.
                                    // Example: selection 1 with mask 5 gives (1<<1)&5 = 0, so
                                    // function 0 runs.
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
                                    LogUtil.info(new StringBuilder().append("[LineScanMKey] executeFunction fn=").append(fn).append(" step=").append(step).append(" mask=").append(mask).toString());
                                    consumed = true;
                                } else {
                                    // Key 3 with the panel closed is left unconsumed, so it
                                    // reaches the generic handling below.
                                    consumed = semanticKey != 3;
                                }
                            } else if (lineActive) {
                                int fn = LinePanelState.get().selection;
                                if ((1 << fn & mask) == 0) {
                                    fn = 0;
                                    // Both masks have bit 0 set, so this search stops at function
                                    // 0 on its first pass.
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
                                LogUtil.info(new StringBuilder()
                                        .append("[LineScanMKey] openPanel sel=").append(fn).append(" mask=").append(mask).toString());
                                consumed = true;
                            } else {
                                consumed = false;
                            }
                        } else {
                            // With the panel open every key is consumed: menu closes it, plus and
                            // minus move the selection within mask, and key 3 executes the active
                            // function.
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
                        LogUtil.info(new StringBuilder().append("[LineScanMKey] handleSemanticKey key=").append(semanticKey)
                                .append(" lineActive=").append(lineActive).append(" consumed=").append(consumed).toString());
                        // This path never posts play itself; an unconsumed play or null key still
                        // sets postClick below.
                        postClick = false;
                    } else {
                        consumed = false;
                        postClick = false;
                    }
                    // Unconsumed keys map to the plain key events, and a null key counts as play.
                    if (!consumed) {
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
                // Stored in every case, even when the change was ignored, so the next frame
                // compares against this stamp.
                lastKeyStamp = keyStamp;
            }

            // Stays 0 for parallel-line frames, whose preview is drawn off this thread.
            long drawElapsed = 0L;
            // 是否是第一次打开camera
            if (!isCameraOpened) {
                isCameraOpened = true;

                // pop4 models start the frame-rate checker thread here. The running flag is tested
                // and set under the checker's monitor, so two threads cannot both start it.
                if (DeviceModels.isPop4Type(scanConfig)) {
                    SpeckleFrameRateChecker checker = cameraController;
                    synchronized (checker) {
                        if (!checker.running) {
                            checker.running = true;
                            checker.checkerThread = new Thread(new DispatchTask(checker, 1), "SpeckleFrameRateChecker");
                            checker.checkerThread.start();
                        }
                    }
                }

                // Milliseconds since setCameraParams finished, or -1 if it has not run; used only
                // in the log.
                long msSinceSet = lastSetParamsTime > 0 ? (System.currentTimeMillis() - lastSetParamsTime) : -1;
                DepthExposureBean curDepthExposure = CommonConfig.curDepthExposure;
                int curGainForLog = (curDepthExposure != null) ? curDepthExposure.getExposure() : -1;
                LogUtil.info(new StringBuilder("[GainSync][VERIFY] streamReady firstFrame isCameraOpened=true surfaceMgr=")
                        .append(surfaceType).append(" surfaceSp=").append(SettingsStore.getSurfaceType()).append(" scanModeSp=")
                        .append(SettingsStore.getScanMode()).append(" fmt=").append(getDepthStreamFormat()).append(" depthAuto=")
                        .append(CommonConfig.isDepthAutoExposure).append(" curGain=").append(curGainForLog)
                        .append(" setParamsBeforeStream=").append(isBeforeStream)
                        .append(" msSinceSetCameraParams=").append(msSinceSet).append(" (normalFlow: params already sent; if no point cloud, re-apply gain here)").toString());

                LaserParamController laserParams = LaserParamController.Holder.INSTANCE;
                NewCameraMgr mgr = NewCameraMgr.getInstance();
                // In a single-side global-marker parallel-line session with manual depth exposure,
                // the gain is re-read from the parameter table for the last used serial and
                // applied on the first frame, after which isDepthGainSet is cleared.
                if (mgr.isGlobalMarkerSingleSide()) {
                    if (mgr.depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                        if (!CommonConfig.isDepthAutoExposure) {
                            try {
                                String sn = SettingsStore.getString("last_scan_device_serial", "");
                                AccuracyMode accuracyMode = AccuracyMode.Companion.getEnum(SettingsStore.getAccuracyMode());
                                ScanObject scanObject = ScanObject.Companion.getEnum(mgr.fps);
                                ScanMode gmScanMode = ScanMode.GlobalMarker;
                                // The table is keyed by GlobalMarker only when the current mode is
                                // GlobalMarker; any other mode looks up the Marker parameters.
                                if (gmScanMode.ordinal() != mgr.pointCount) {
                                    gmScanMode = ScanMode.Marker;
                                }
                                ScanParamItem gmParam = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
                                        sn,
                                        accuracyMode,
                                        ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE,
                                        gmScanMode,
                                        scanObject);
                                // Only a positive gain is applied; a missing entry or a gain of 0
                                // leaves the current exposure as it is.
                                if (gmParam != null && gmParam.getGain() > 0) {
                                    int gain = gmParam.getGain();
                                    LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame applyDepthGain OK caller=" + "firstFrame\u6536\u53e3"
                                            + " surface=SCAN_SURFACE_TYPE_PARALLEL_LINE mode=" + gmScanMode.name()
                                            + " progress=" + gain
                                            + " cfgGain=" + gmParam.getGain()
                                            + " prevFilled=" + (CommonConfig.curDepthExposure != null && CommonConfig.curDepthExposure.getFilled()));
                                    CommonConfig.curDepthExposure = new DepthExposureBean(gain, true);
                                    laserParams.applyDepthGain(gain, false);
                                    CommonConfig.isDepthGainSet = false;
                                } else {
                                    LogUtil.info("[GainSync][VERIFY] gmCreate firstFrame SKIP scanParamNull caller=firstFrame\u6536\u53e3");
                                }
                            } catch (Exception e) {
                                // A failed lookup is only logged, and the first frame still goes
                                // on to post firstFrameEvent.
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
                // Zoom runs on the depth frame before the same frame is handed to receiveData,
                // using the depth and IR sizes chosen in selectDeviceSuccess and the current IR
                // mode.
                CameraSdkProcessor.setDepthDigitalZoom(depth,
                        CommonConfig.depthDigitalScale, previewWidth, previewHeight,
                        frameCount, mode, scanCount, cameraIndex, irModeEnabled);
            }

            // 调用 native 库进行数据传递
            long sendStart = System.nanoTime();
            // isScanInitialized is false until initScan succeeds and again from the start of
            // destroy, so early or late frames skip the scan SDK but still reach the preview.
            if (isScanInitialized) {
                ScanManageSdkProcessor.receiveData(depth, rgb);
            }
            // Milliseconds spent in receiveData. accumulateSample adds it to elapsedTime, which is
            // reported as avgReceiveMs.
            long sendElapsed = (System.nanoTime() - sendStart) / 1000000L;

            if (isParallelLine()) {
                // 并行线模式：拷贝一份深度数据，交由 startPreviewDrain 渲染
                ByteBuffer depthBuf = depth.getData();
                // The read goes through a duplicate, so the position of the buffer from getData is
                // not moved. From here on the copy belongs to the preview drain.
                if (depthBuf != null && depthBuf.remaining() > 0) {
                    byte[] safeCopy = new byte[depthBuf.remaining()];
                    depthBuf.duplicate().get(safeCopy);
                    boolean dropped;
                    synchronized (lock) {
                        dropped = frameBuffer != null;  // 上一帧尚未处理则覆盖
                        frameBuffer = safeCopy;
                    }
                    // Counted under distanceLock: every copy is a preview submit, and one that
                    // replaced an untaken copy is also a coalesce.
                    if (isSpeckleOrParallel()) {
                        synchronized (distanceLock) {
                            frameIndex2++;
                            if (dropped) depthReadyCount++;
                        }
                    }
                    // Starts a drain only if none is queued or running. Copies overwritten before
                    // the drain reads the slot are never drawn.
                    startPreviewDrain();
                }
            } else {
                // Other surfaces draw the IR preview inline on this thread. Its time goes to
                // lastReadyTime and is reported as avgSyncPreviewMs.
                long drawStart = System.nanoTime();
                onFrameFromSdk(depth.getData());
                drawElapsed = (System.nanoTime() - drawStart) / 1000000L;
            }

            // 彩色图像转换为 Bitmap
            if (rgb != null && capturing) {
                // Colour is drawn only for scanners with an RGB camera, which selectDeviceSuccess
                // records in capturing from the serial.
                ByteBuffer bufferRgb = rgb.getData();
                int width = rgb.getWidth();
                int height = rgb.getHeight();

                int len = bufferRgb.remaining();
                // The copy buffer is kept between frames and reallocated only when the length
                // changes.
                if (byteBuffer == null || byteBuffer.length != len) {
                    byteBuffer = new byte[len];

                    LogUtil.info("onFrameRgbGetFromSdk frameRBG8");
                }
                bufferRgb.get(byteBuffer);
                // Three bytes make one pixel, so a 640x480 frame of 921600 bytes gives 307200
                // pixels. width times height must not exceed the array length for setPixels to
                // accept it.
                if (argbPixels2 == null || argbPixels2.length != byteBuffer.length / 3) {
                    argbPixels2 = new int[byteBuffer.length / 3];

                    LogUtil.info("bitmapFromRgba mPixels");
                }

                for (int i = 0, j = 0; i < argbPixels2.length; i++, j += 3) {
                    int red = byteBuffer[j] & 0xFF;       // R
                    int green = byteBuffer[j + 1] & 0xFF; // G
                    int blue = byteBuffer[j + 2] & 0xFF;  // B
                    argbPixels2[i] = 0xFF000000 // Alpha (255)
                            | (red << 16)      // Red 在第二个字节
                            | (green << 8)     // Green 在第三个字节
                            | blue;            // Blue 在第四个字节
                }

                // 创建 Bitmap 并设置像素数据
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(argbPixels2, 0, width, 0, 0, width, height);

                // The bitmap is queued on the colour view's surface; with no live view it is
                // simply dropped.
                if (cameraView != null && cameraView.get() != null) {
                    cameraView.get().surfaceView.frameQueue.add(bitmap);
                }
            }

            // The whole-callback, receive and inline-draw times in ms go to accumulateSample,
            // which also decides whether the once-a-second log is printed.
            long totalElapsed = (System.nanoTime() - callStart) / 1000000L;
            NewCameraMgr.accumulateSample(NewCameraMgr.this, totalElapsed, sendElapsed, drawElapsed);
        }

    };

    /**
     * Render callback from the scan SDK. It posts marker statistics for marker overlays, and on
     * each Scanning render it advances the step hysteresis, recomputes the frame count, writes it
     * into the project file and posts it.
     */
    public final ScanManageSdkProcessor.JNIGppDataCallBack gppCallback = new ScanManageSdkProcessor.JNIGppDataCallBack() {
        @Override
        public final void onRenderGppData(RenderStatus type, long term, long timestamp, long handle, ScanRegErrorCode error, MatOb texture, int pointCloudLen, long textureWidthLong, long textureHeightLong, int totalScaned, int alignmentAccuracy, float totalWeightOfScannedTarget, int foundMarkers) {
            if (type == null) {
                return;
            }
            // 标定板扫描覆盖层：单面 marker 模式，或非线扫描面的 Marker 模式
            boolean markerScanOverlay = isGlobalMarkerSingleSide()
                    || (!(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                        || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE
                        || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE)
                    && pointCount == ScanMode.Marker.ordinal());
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
            // ScanReady renders only feed the overlay statistics above.
            if (type == RenderStatus.ScanReady) {
                return;
            }
            switch (type) {
                case Scanning:
                    LogUtil.info(new StringBuilder().append("\u70b9\u4e91\u5e27\u6570:").append(pointCloudLen).append(", ")
                            .append(progress).append("   isCamOnePic = ").append(scanning).toString());
                    // progress holds the frame count the project had when it was opened, so the
                    // total is that base plus this render's pointCloudLen. Example: base 120 and
                    // pointCloudLen 35 give 155.
                    int originProgress = progress + pointCloudLen;
                    // The step thresholds use the value passed as textureHeightLong, narrowed to
                    // int.
                    int pointCloudCount = (int) textureHeightLong;
                    LogUtil.info("\u70b9\u4e91\u5e27\u657022:" + pointCloudCount);

                    // 连续 15 帧满足/不满足条件时切换步骤状态
                    if (!scanning && pointCloudCount > 1000) {
                        // Steps change only while single-picture mode is off and that value
                        // exceeds 1000; renders failing this gate leave every counter untouched.
                        for (PipelineSteps.Step s : listener.steps) {
                            if (s.condition.test(pointCloudCount)) {
                                s.enterCount++;
                                s.exitCount = 0;
                                // A step enters on its 15th consecutive matching render and leaves
                                // on its 15th consecutive miss. One opposite render resets the
                                // other counter, so alternating renders never switch a step.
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
                    ScanProjectSdkProcessor.openProject(PathConfig.PATH_MAIN_PROJECT + (isGlobalMarkerModeOne() ? "GlobalMarkerLibrary/" : "") + lastError + "/" + lastError + ".dalnomex");
                    // The project file was opened above on every render, under
                    // GlobalMarkerLibrary/ for frame scans, so the count is written to the file
                    // named by lastError. A missing scan info is replaced by a fresh one so the
                    // count can still be saved.
                    Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
                    if (scanInfo == null) {
                        scanInfo = new Revo6Info.ScanInfo();
                    }
                    // Single-side global-marker sessions use the SDK's totalScaned, clamped at 0,
                    // instead of base plus point-cloud frames.
                    if (isGlobalMarkerSingleSide()) {
                        int frames = scanInfo.vfCount = Math.max(0, totalScaned);
                        SharedEventHub.getScanFrameCount().postValue(frames);
                    } else {
                        scanInfo.vfCount = originProgress;
                        SharedEventHub.getScanFrameCount().postValue(originProgress);
                    }
                    // The smoother always receives base plus point-cloud frames, even when the
                    // single-side total was the one posted.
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
    /** 帧率统计：本周期距离通知次数 */
    public int distanceInfoCount;
    /**
     * Set once the line-laser auto-exposure callback has been registered in applyRoiAutoExposure,
     * so it is registered only once per instance.
     */
    public boolean markerFrameReady = false;

    /**
     * Holds the summed inline-draw milliseconds of this window, reported as avgSyncPreviewMs.
     */
    public long lastReadyTime;
    /**
     * Rotation of the depth image from the connect result. It is passed to initScan and used by
     * the hand-offset code, where 90 flips the sign and 0 or 180 measure along the width.
     */
    public int depthRotateAngle;

    /**
     * A value of -1 means no range. applyRoiAutoExposure resets both ends whenever line
     * auto-exposure is configured or torn down, and a positive lastRangeEnd caps the laser level
     * fed by syncLineLaserExposure.
     */
    public int lastRangeStart = -1;
    public int lastRangeEnd = -1;
    /**
     * Incremented for each ScanReadyTask that selectDeviceSuccess schedules; each task receives
     * the value current when it was posted.
     */
    public long lastOperationTime = 0L;
    /**
     * Summed receiveData milliseconds of this window, reported as avgReceiveMs.
     */
    public long elapsedTime;
    /** 本周期 onFrameGetFromSdk 每帧钟时累计（ms），用于算 avgOnFrameMs */
    public long sumOnFrameMs;

    public int blockedCount = 0;
    public int lastMarker = -1;
    /**
     * Reused ARGB output for the full-size IR preview, one entry per IR pixel.
     */
    public int[] argbPixels;
    /**
     * True while line-laser ROI auto-exposure runs. applyRoiAutoExposure sets it only after
     * startROIAutoExposure succeeds, and clears it whenever it turns that mode off.
     */
    public boolean fusedFrameReady = false;
    /**
     * Notify callback passed to initScan. Only distance notifications are handled: they are
     * counted for distanceNotifyHz on pop4 speckle and line scans, and posted to distanceInfo.
     */
    public final ScanManageSdkProcessor.JNINotifyUserCallBack notifyCallback = notifyUser -> {
        if (notifyUser == null) return;
        switch (notifyUser.getNotify()) {
            case NOTIFY_TYPE_DISTANCE_INFO:
                if (isSpeckleOrParallel()) {
                    synchronized (distanceLock) {
                        distanceInfoCount++;
                    }
                }
                ((UnPeekLiveData) SharedEventHub.distanceInfo.getValue()).postValue(notifyUser.getDistance());
                break;
            default:
                break;
        }
    };

    /**
     * Adds one frame's timings for pop4 speckle, stripe and line scans: onFrameMs to sumOnFrameMs,
     * elapsed (receive time) to elapsedTime and start (inline draw time) to lastReadyTime.
     * logFrameStats then decides whether a second has passed; all of this runs under distanceLock,
     * so logFrameStats also runs holding it.
     */
    public static void accumulateSample(NewCameraMgr mgr, long onFrameMs, long elapsed, long start) {
        if (mgr.isSpeckleOrParallel()) {
            synchronized (mgr.distanceLock) {
                mgr.frameCount2++;
                mgr.sumOnFrameMs += onFrameMs;
                mgr.elapsedTime += elapsed;
                mgr.lastReadyTime += start;
                mgr.logFrameStats();
            }
        }
    }

    /**
     * Makes sure the project records parameter index 1 before the scan starts. A stored index
     * other than 0 is left alone, and the project is saved only when the index changes.
     */
    public static void startScanSession(NewCameraMgr mgr) {
        Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo == null) scanInfo = new Revo6Info.ScanInfo();
        if (scanInfo.paramIndex == 0) {
            scanInfo.paramIndex = 1;
            ScanProjectSdkProcessor.setScanInfo(scanInfo);
            ScanProjectSdkProcessor.saveProject();
        }
        ScanManageSdkProcessor.startScan();
    }

    /**
     * With the shutter on, it clears earlier point-cloud and mesh outputs and starts the scan as
     * startScanSession does. In every case it plays the shutter sound and requests one single
     * shot.
     */
    public static void startScanWithShutter(NewCameraMgr mgr, boolean shutterEnabled) {
        if (shutterEnabled) {
            mgr.clearScanOutputs(ScanStep.Scan);
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
            if (scanInfo == null) scanInfo = new Revo6Info.ScanInfo();
            if (scanInfo.paramIndex == 0) {
                scanInfo.paramIndex = 1;
                ScanProjectSdkProcessor.setScanInfo(scanInfo);
                ScanProjectSdkProcessor.saveProject();
            }
            ScanManageSdkProcessor.startScan();
        }
        // 播放拍照提示音；首次播放时从 assets 加载并缓存 MediaPlayer
        MediaPlayerCache cache = MediaPlayerCache.SingletonHolder.instance;
        Context context = BaseApplication.instance;
        Log.d(cache.tag, "playAssetWordSound: try to play assets sound file. -> take_photo.mp3");
        // The player is created, prepared and cached under the asset name only after prepare
        // succeeds, so later calls reuse it and a failed load is tried again next time.
        MediaPlayer player = cache.players.get("take_photo.mp3");
        if (player == null) {
            AssetFileDescriptor descriptor = null;
            try {
                player = new MediaPlayer();
                descriptor = context.getApplicationContext().getAssets().openFd("take_photo.mp3");
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                player.prepare();
                player.setLooping(false);
                cache.players.put("take_photo.mp3", player);
            } catch (Exception e) {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception closeError) {
                        Log.e(cache.tag, "Exception close fd: ", closeError);
                    }
                }
            } finally {
                // MediaPlayer keeps its own reference once setDataSource returns, so the
                // descriptor is closed here in every case.
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException closeError) {
                        Log.e(cache.tag, "Finally, close fd ", closeError);
                    }
                }
            }
        }
        if (player != null) {
            player.start();
        }
        SourceType type = SourceType.SOURCE_TYPE_UNKNOW;
        // singleShot(1) runs whether or not the shutter was on.
        ScanManageSdkProcessor.singleShot(1);
    }

    /**
     * Reconciles the USB state with the attached devices. It acts only when exactly one device is
     * present: it reuses an open connection to that device, otherwise replaces the old descriptor
     * and connection with fresh ones, or asks for permission first. Zero or several devices leave
     * everything as it is.
     */
    public static void handleUsbReceived(NewCameraMgr mgr) {
        HashMap<String, UsbDevice> deviceList = mgr.usbManager.getDeviceList();
        LogUtil.info("UsbReceived-size start : " + deviceList.size());
        if (!deviceList.isEmpty()) {
            LogUtil.info("UsbReceived-size " + deviceList.size());
            Set<Map.Entry<String, UsbDevice>> entries = deviceList.entrySet();
            ArrayList<UsbDevice> devices = new ArrayList<>();
            for (Map.Entry<String, UsbDevice> entry : entries) {
                UsbDevice usbDevice = entry.getValue();
                String key = entry.getKey();
                devices.add(usbDevice);
            }
            // 仅在连接了唯一一台设备时处理
            if (devices.size() == 1) {
                if (mgr.usbManager.hasPermission(devices.get(0))) {
                    LogUtil.info("Test--UsbReceived", "hasPermission---");
                    // Same device and still open means nothing to do, so repeated broadcasts do
                    // not register the descriptor twice.
                    if (mgr.activeProjectIndex != -1 && mgr.usbConnection != null
                            && devices.get(0).equals(mgr.usbConnectedDevice)) {
                        return;
                    }
                    // The old descriptor is removed from the SDK before its connection is closed,
                    // in the same order as monitorStopRunnable.
                    if (mgr.activeProjectIndex != -1) {
                        CameraSdkProcessor.removeUsbCameraFd(mgr.activeProjectIndex);
                        mgr.activeProjectIndex = -1;
                    }
                    if (mgr.usbConnection != null) {
                        mgr.usbConnection.close();
                        mgr.usbConnection = null;
                        mgr.usbConnectedDevice = null;
                    }
                    // openDevice can return null; then no descriptor is registered, and the next
                    // broadcast runs this again.
                    UsbDeviceConnection connection = mgr.usbManager.openDevice(devices.get(0));
                    if (connection != null) {
                        // activeProjectIndex receives the USB connection's file descriptor. It
                        // stays -1 when openDevice returns null.
                        mgr.usbConnection = connection;
                        mgr.usbConnectedDevice = devices.get(0);
                        mgr.activeProjectIndex = connection.getFileDescriptor();
                        CameraSdkProcessor.addUsbCameraFd(mgr.activeProjectIndex);
                    }
                } else {
                    LogUtil.info("Test--UsbReceived", "requestPermission--111-");
                    // Without USB permission the request goes through openCameraWhenPermitted,
                    // which also checks the camera runtime permission.
                    mgr.openCameraWhenPermitted(devices.get(0));
                }
            }
        }
    }

    /**
     * 应用 ROI 自动曝光：非高精度型号直接按深度自动曝光开关处理；
     * 平行线激光 + Marker/GlobalMarker 走线激光自动曝光，否则按散斑曝光范围启动。
     */
    public final void applyRoiAutoExposure() {
        LogUtil.info("[SpeckleAE][APPLY_ROI] entry depthAuto=" + CommonConfig.isDepthAutoExposure
                + " hd=" + DeviceModels.isPop4Type(scanConfig) + " lineLaser=" + isParallelLineSupported());
        // Non-pop4 models only pass the global depth auto-exposure flag to the SDK.
        if (!DeviceModels.isPop4Type(scanConfig)) {
            CameraSdkProcessor.startROIAutoExposure(CommonConfig.isDepthAutoExposure);
            return;
        }
        // Line-laser mode means a parallel-line surface on a pop4 model in Marker or GlobalMarker
        // mode.
        boolean isLs = isParallelLineSupported() && (pointCount == ScanMode.Marker.ordinal() || pointCount == ScanMode.GlobalMarker.ordinal());
        // Manual exposure: if line auto-exposure was running it is torn down (ranges cleared,
        // laser reopened unless single-side global marker, line laser set to manual), then ROI
        // auto-exposure is turned off.
        if (!CommonConfig.isDepthAutoExposure) {
            if (fusedFrameReady) {
                fusedFrameReady = false;
                lastRangeStart = -1;
                lastRangeEnd = -1;
                if (!isGlobalMarkerSingleSide()) {
                    openLaser();
                }
                LaserParamController.Holder.INSTANCE.applyLineScanLaser(false);
                CameraSdkProcessor.startROIAutoExposure(false);
            }
            // Sent even right after the teardown call above, so the off state is always the last
            // command in manual mode.
            CameraSdkProcessor.startROIAutoExposure(false);
            return;
        }
        if (isLs) {
            boolean lsOk = isParallelLineSupported() && (pointCount == ScanMode.Marker.ordinal() || pointCount == ScanMode.GlobalMarker.ordinal());
            if (!lsOk) {
                return;
            }
            // The first auto call in line mode configures line auto-exposure; later calls with
            // fusedFrameReady set only resync the feed values.
            if (!fusedFrameReady) {
                CameraSdkProcessor.startROIAutoExposure(false);
                fusedFrameReady = false;
                String ledCode = ScanHelper.extractCode(projectName);
                String baseDir = PathConfig.PATH_MAIN_PARAM;
                if (baseDir == null || baseDir.isEmpty()) {
                    baseDir = PathConfig.PATH_MAIN_PARAM;
                }
                // A trailing slash is dropped so the joins below get single separators:
                // '/p/param/' becomes '/p/param' and its red folder '/p/param/red'.
                if (baseDir != null && baseDir.endsWith("/") && baseDir.length() > 1) {
                    baseDir = baseDir.substring(0, baseDir.length() - 1);
                }
                String redDir = baseDir + "/red";
                String blueDir = baseDir + "/blue";
                String[] searchOrder;
                // The LED code picks the search order: for '0AF' blue, red, then base; for any
                // other code red, base, then blue.
                if ("0AF".equals(ledCode)) {
                    searchOrder = new String[]{blueDir, redDir, baseDir};
                } else {
                    searchOrder = new String[]{redDir, baseDir, blueDir};
                }
                // 取第一个含标定参数文件的目录，找不到时仍用基础目录
                String calibDir = baseDir;
                for (String dir : searchOrder) {
                    // Example: with a code other than '0AF' and calibration files only in base and
                    // blue, base is chosen because it comes before blue in the order.
                    if (new File(dir + "/camparam.bin").exists() || new File(dir + "/camparam.yaml").exists()) {
                        calibDir = dir;
                        break;
                    }
                }
                // True when the accuracy ordinal in scanProgress is 1; selectDeviceSuccess passes
                // the same test to connect.
                boolean progressStarted = scanProgress == 1;
                LaserParamController controller = LaserParamController.Holder.INSTANCE;
                int maxLaserLum = LaserParamController.getMaxLaserLum();
                // RANGE3_PRO passes 11 and 5 and other models 15 and 10; the second value matches
                // the exposure cap in syncLineLaserExposure. A false result leaves fusedFrameReady
                // false, so the next call configures again from the start.
                boolean lineConfigOk = CameraSdkProcessor.configureLineLaserAutoExposure(
                        calibDir,
                        scanConfig == DeviceModel.RANGE3_PRO ? 11 : 15,
                        scanConfig == DeviceModel.RANGE3_PRO ? 5 : 10,
                        maxLaserLum,
                        progressStarted);
                if (!lineConfigOk) {
                    return;
                }
                lastRangeStart = -1;
                lastRangeEnd = -1;
                // The current exposure and laser level are fed before ROI starts, with the ranges
                // just reset to -1.
                syncLineLaserExposure();
                if (!markerFrameReady) {
                    CameraSdkProcessor.setLineLaserAutoExposureCallback(new LaserExposureCallback(this));
                    markerFrameReady = true;
                }
                // pointCount carries the scan mode ordinal; both range ends are -1, as in the
                // speckle path when no valid range exists.
                boolean roiOk = CameraSdkProcessor.startROIAutoExposure(true, pointCount, -1.0F, -1.0F);
                // Only a successful start marks line mode as running and turns the lasers on;
                // otherwise the next call repeats the whole configuration.
                if (roiOk) {
                    fusedFrameReady = true;
                    if (!isGlobalMarkerSingleSide()) {
                        openLaser();
                    }
                    controller.applyLineScanLaser(true);
                }
                return;
            }
            syncLineLaserExposure();
            return;
        }
        // Auto exposure outside line mode: a running line auto-exposure is first torn down in the
        // same way as in the manual branch.
        if (fusedFrameReady) {
            fusedFrameReady = false;
            lastRangeStart = -1;
            lastRangeEnd = -1;
            if (!isGlobalMarkerSingleSide()) {
                openLaser();
            }
            LaserParamController.Holder.INSTANCE.applyLineScanLaser(false);
            CameraSdkProcessor.startROIAutoExposure(false);
        }
        // Speckle and speckle-stripe surfaces get an exposure range and the speckle range sync;
        // other surfaces start ROI with -1/-1.
        boolean useThreshold = depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()
                || depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal();
        if (useThreshold) {
            LaserParamController controller = LaserParamController.Holder.INSTANCE;
            // The speckle path resets the controller's saved and pending values to -1 before ROI
            // starts.
            controller.savedValue = -1;
            controller.pendingValue = -1;
        }
        float[] range = new float[]{-1, -1};
        if (useThreshold) {
            int surface = depthFormat;
            Map<Integer, Integer> table = null;
            // Stripe reads exposureByLevel and speckle thresholdByLevel; levels 1 and 10 give the
            // two ends, and a missing entry counts as 0.
            if (surface == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                table = ExposureTables.exposureByLevel;
            } else if (surface == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                table = ExposureTables.thresholdByLevel;
            }
            if (table != null) {
                Integer minVal = table.get(1);
                Integer maxVal = table.get(10);
                int min = minVal != null ? minVal : 0;
                int max = maxVal != null ? maxVal : 0;
                // 设备参数表中有有效的 1 级 / 10 级曝光时优先使用
                ScanParamSource source = new ScanParamProvider(ScanHelper.extractCode(projectName));
                int tableMin = source.getExposure(1, surface, min, false);
                int tableMax = source.getExposure(10, surface, max, false);
                // The device table replaces both ends only when both are positive, and a reversed
                // pair is swapped. Example: device values 3000 and 800 become 800..3000; device
                // values 0 and 900 leave the built-in pair.
                if (tableMin > 0 && tableMax > 0) {
                    min = tableMin;
                    max = tableMax;
                }
                if (min > max) {
                    int tmp = min;
                    min = max;
                    max = tmp;
                }
                // If either end is still 0, the range stays -1/-1.
                if (min > 0 && max > 0) {
                    range[0] = min;
                    range[1] = max;
                }
            }
        }
        boolean started = CameraSdkProcessor.startROIAutoExposure(true, pointCount, range[0], range[1]);
        if (useThreshold) {
            // The outdoor scan object selects the outdoor variant; the second argument is always
            // 0.
            CameraSdkProcessor.syncSpeckleAutoExposureExposeRange(
                    fps == ScanObject.outdoor.ordinal(),
                    0.0f);
        }
        LogUtil.info("[SpeckleAE][APPLY_ROI] start ok=" + started + " surface=" + depthFormat
                + " mode=" + pointCount + " expose=[" + range[0] + "," + range[1] + "] speckle=" + useThreshold);
    }

    /**
     * 在扫描中显示工程目录下 fuse.mkf 的标志点；成功后更新子工程信息，可选地通知界面。
     */
    public final void applyGlobalMarkerPack(String sourceCheckProjectPath, boolean displayAfterShow) {
        // Only multi-side global-marker sessions show a pack: GlobalMarker mode, a state other
        // than '1', a selected frame point and a supported serial.
        if (!isGlobalMarkerMultiSide()) return;
        String mkfPath = sourceCheckProjectPath + "/fuse.mkf";
        boolean mkfExists = FileUtils.fileExists(mkfPath);
        LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack registMode=2(GLOBAL_PACK) mkfExists="
                + mkfExists + " path=" + mkfPath);
        if (!mkfExists) {
            LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack SKIP mkf missing");
            return;
        }
        // Shown with the same false/true flags that handleReadyScan uses for library markers.
        boolean ret = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath, false, true);
        LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack pgrInScanShowRet=" + ret);
        if (ret) {
            // On success the selected frame point is stored as JSON sub-project info; a null build
            // leaves the stored value as it was.
            ProjectInfoBean es = ScanProjectBase.buildProjectInfo(currentProject);
            if (es != null) {
                SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(es));
            }
            if (displayAfterShow) {
                SharedEventHub.getGlobalMarkerPackShownEvent().postValue(null);
            }
        }
    }

    /**
     * 清除当前工程的扫描数据与标志点缓存，并将会话切回 Marker 模式；没有当前工程时返回 false。
     */
    public final boolean resetScanData() {
        boolean firstTouchReset = false;
        // lastError holds the current project name; with none, nothing is touched and false is
        // returned.
        if (!TextUtils.isEmpty(lastError)) {
            try {
                ScanManageSdkProcessor.remove();
                ScanManageSdkProcessor.remove();
            } catch (Exception t) {
                LogUtil.error("ScanManageSdkProcessor.remove failed: " + t.getMessage());
            }
            firstTouchReset = true;
        }
        if (!firstTouchReset) {
            return false;
        }
        scanSessionState = 0;
        // The cache folder, raw preview ply and preview png are deleted so the next scan starts on
        // an empty volume.
        String proj = ScanProjectBase.getProjectDir(lastError);
        String cacheDir = proj + "/cache";
        if (FileUtils.fileExists(cacheDir)) {
            FileUtils.deletePath(cacheDir);
        }
        String rawPlyPath = proj + "/raw_preview.ply";
        if (FileUtils.fileExists(rawPlyPath)) {
            FileUtils.deletePath(rawPlyPath);
        }
        String previewPngPath = proj + "/preview.png";
        if (FileUtils.fileExists(previewPngPath)) {
            FileUtils.deletePath(previewPngPath);
        }
        // The stored frame count and both global flags are cleared, so a reopened project does not
        // show the old total.
        Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo != null) {
            scanInfo.vfCount = 0;
            scanInfo.onlineGlobalLineFusion = false;
            scanInfo.isGlobalMarkerBasedScan = false;
            ScanProjectSdkProcessor.setScanInfo(scanInfo);
            ScanProjectSdkProcessor.saveProject();
        }
        // Both marker files are deleted, so handleReadyScan's GlobalMarker resume path, which
        // looks for fuse.mkf, no longer finds frame markers here.
        String frameDir = ScanProjectBase.getProjectDir(lastError);
        String frameMkfPath = frameDir + "/fuse.mkf";
        if (FileUtils.fileExists(frameMkfPath)) {
            FileUtils.deletePath(frameMkfPath);
        }
        String mkfPath = frameDir + "/marker_framework.mkf";
        if (FileUtils.fileExists(mkfPath)) {
            FileUtils.deletePath(mkfPath);
        }
        // The scan mode is written as Marker to the project and to settings, and pointCount
        // follows.
        Revo6Info.ScanInfo scanInfo2 = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo2 != null) {
            scanInfo2.scanMode = ScanMode.Marker.ordinal();
            ScanProjectSdkProcessor.setScanInfo(scanInfo2);
            ScanProjectSdkProcessor.saveProject();
        }
        LogUtil.info("[GMFS] applyGlobalPackLineScanSessionResetForMarkerSplicingMode 4-FIELD DOWNGRADE prevScanMode="
                + pointCount + " -> Marker, surface=" + depthFormat + ", isLineScan=" + isParallelLine());
        ScanMode mode = ScanMode.Marker;
        pointCount = mode.ordinal();
        SettingsStore.setScanMode(mode.ordinal());
        currentProject = null;
        previousProject = "";
        SettingsStore.setFrameSubProjectPath("");
        // Read by isScanDataReset and by handleReadyScan, which sends volume_continue=0 for
        // parallel-line scans and clears the flag after a successful readyScan.
        CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 = true;
        // pointCount is Marker now, so the SDK global-marker session flag becomes false.
        setGlobalMarkerSessionActive();
        return true;
    }

    /** True from resetScanData until the next line scan has started on a fresh volume. */
    public final boolean isScanDataReset() {
        return CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1;
    }

    /**
     * 平行线扫描时配置补光灯与激光：按 LED 代码选择红/蓝补光控制，再开关激光。
     */
    public final void applyPcLamps(boolean laserOpen) {
        String ledCode = ScanHelper.extractCode(projectName);
        LedCtrlMode fillMode;
        // Code '0AF' selects blue fill control, and any other code red.
        if ("0AF".equals(ledCode)) {
            fillMode = LedCtrlMode.LED_CTRL_MODE_BLUE_CTRL;
        } else {
            fillMode = LedCtrlMode.LED_CTRL_MODE_RED_CTRL;
        }
        // The RGB LED goes off first, and each write is followed by sleepShort's 20 ms pause.
        RgbCameraSettingHandle.Companion.closeRGBLedOfPOP4();
        sleepShort();
        WorkParm parm = new WorkParm();
        LedParam ledParam = new LedParam();
        LedType irType = LedType.LED_TYPE_IR;
        ledParam.setType(irType);
        ledParam.setMode(fillMode);
        parm.setLedParam(ledParam);
        WorkType workType = WorkType.WORK_TYPE_OTHER;
        ParmType parmType = ParmType.SCANNER_PARAM_TYPE_LED_CTRL;
        CameraSdkProcessor.setWorkParm(workType, parmType, parm);
        sleepShort();
        openIrLed();
        sleepShort();
        if (laserOpen) {
            openLaser();
        } else {
            closeLaser();
        }
        sleepShort();
        // Only the blue-fill code also sets the IR LED times value to 1500 and then reopens the IR
        // LED; for other codes irTimes stays 0 and is only logged.
        boolean blueLed = "0AF".equals(ledCode);
        int irTimes = 0;
        if (blueLed) {
            if ("0AF".equals(ledCode)) {
                irTimes = 1500;
            }
            WorkParm timesParm = new WorkParm();
            LedParam timesParam = new LedParam();
            timesParam.setType(irType);
            timesParam.setMode(LedCtrlMode.LED_CTRL_MODE_TIMES);
            timesParam.setTimesValue(irTimes);
            timesParm.setLedParam(timesParam);
            CameraSdkProcessor.setWorkParm(workType, parmType, timesParm);
            sleepShort();
        }
        openIrLed();
        sleepShort();
        // With the laser open, the line-scan laser follows the depth auto-exposure flag.
        if (laserOpen) {
            LaserParamController.Holder.INSTANCE.applyLineScanLaser(CommonConfig.isDepthAutoExposure);
        }
        LogUtil.info("[LineScanAccept][T6] parallelLine pcLamps laserOpen=" + laserOpen + " fillCtrlMode=" + fillMode
                + " irTimes=" + irTimes + " globalCreate=" + isGlobalMarkerSingleSide());
    }

    /**
     * Watchdog posted 25 s after the stream starts. If no preview has begun by then, it posts the
     * same cameraOpenFailedEvent signal used for connect and init failures.
     */
    public final Runnable exposureCheckTask = new Runnable() {
        @Override
        public void run() {
            DebugLog.d(new StringBuilder().append("======================"), isPreviewing);
            if(!isPreviewing) {
                SharedEventHub.getCameraOpenFailedEvent().postValue(null);
            }
        }
    };

    /**
     * 取点距：优先工程记录值，其次线扫预览点距（排除另一模式的默认值），最后取默认值。
     */
    public static double resolvePreviewPitch(String key) {
        double pitch = getPointPitch(key, ScanProjectSdkProcessor.getScanInfo());
        // 0.05 is the "unset" floor used throughout: a value at or below it falls through to the
        // next source.
        if (pitch > 0.05) {
            return clampPitch(pitch);
        }
        double[] previewPitch = ScanManageSdkProcessor.getLineScanPreviewPointPitch();
        double resolvedPitch;
        // A preview pitch equal to the other size class's default is skipped. Example: in
        // small-object mode the SDK reports 2.0, which is skipped, and the 0.8 default is used.
        if (previewPitch != null && previewPitch.length >= 1
                && previewPitch[0] > 0.05 && !isDefaultPitch(previewPitch[0])) {
            resolvedPitch = previewPitch[0];
        } else {
            resolvedPitch = SettingsStore.getLineScanParallelLargeObject() ? 2.0 : 0.8;
        }
        return clampPitch(resolvedPitch);
    }

    /**
     * Bounds a pitch to 0.3..2.0; an unset pitch (at most 0.05) first becomes 2.0 for large
     * objects or 0.8 otherwise. Example: 0.2 gives 0.3, 3.5 gives 2.0, and 0 gives 0.8 in
     * small-object mode.
     */
    public static double clampPitch(double pitch) {
        if (pitch <= 0.05) {
            pitch = SettingsStore.getLineScanParallelLargeObject() ? 2.0 : 0.8;
        }
        return Math.max(0.3, Math.min(2.0, pitch));
    }

    /**
     * Compares with the default of the opposite size class within 0.001: large-object mode flags
     * 0.8 and small-object mode flags 2.0.
     */
    public static boolean isDefaultPitch(double pitch) {
        boolean highSensitivity = SettingsStore.getLineScanParallelLargeObject();
        return highSensitivity ? (Math.abs(pitch - 0.8) < 0.001) : (Math.abs(pitch - 2.0) < 0.001);
    }
    /**
     * Set by setFrameTime and by the parallel-line branch of the format check. logFrameStats falls
     * back to it for parallel-line scans when the checker has no frame time.
     */
    public volatile int timeoutMs = 27000;  // 每帧时间（us）
    /**
     * Reused output for the quarter-size parallel-line IR preview.
     */
    public int[] decimatedPixels;

    /**
     * Surface and format of the last successful switch in the PAIR/CPAIR branch. destroy nulls
     * both, which makes the next check in that branch switch again.
     */
    public volatile ScanSurfaceType appliedSurface = null;
    public volatile FrameFormatType appliedFormat = null;

    /**
     * 深度数据流格式（在开始预览后获取并缓存）
     */
    public volatile FrameFormatType depthStreamFormat;

    /**
     * Parallel-line scans only. It stores the frame time in µs for the frame log and the
     * frame-rate checker, then sends it to the SDK both as depth frame time and as a FRAMETIME
     * work parameter. Example: 25000 µs is 40 frames per second.
     */
    public final void setFrameTime(int frameTime) {
        if (!isParallelLine()) return;
        this.timeoutMs = frameTime;
        cameraController.frameTimeUs = frameTime;

        CameraSdkProcessor.setDepthFrameTime((float) frameTime);
        WorkParm workParm = new WorkParm();
        workParm.setFrametime((float) frameTime);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_FRAMETIME, workParm);

        LogUtil.info("[LineScanAccept][T6] applyPop4LineScanFrameTime frameTime=" + frameTime);
    }

    /**
     * Reads the current depth format from the SDK and switches to the one the model, connection,
     * accuracy, surface and scan mode call for. For pop4 it also grades the phone's SoC and sets
     * the checker bounds and the depth frame time. depthStreamFormat changes only after a
     * successful switch, and a set saving flag forces a switch even when the format already
     * matches.
     */
    public final void checkNeedSwitchDepthStreamFormat() {
        depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();
        FrameFormatType currenFrameFormat = getDepthStreamFormat();
        LogUtil.info(("checkNeedSwitchDepthStreamFormat 111 " + currenFrameFormat));
        DeviceModel deviceModel = DeviceModels.getDeviceModel((String) SharedEventHub.getState30().getValue());
        // MINI2 and RANGE2 on USB: high speed uses Z16Y8Y8, and other accuracies use Z16Y8Y8P
        // except Fecture mode, which uses Z16Y8Y8.
        if (isUsbConnected() && ((deviceModel == DeviceModel.MINI2 ||
                deviceModel == DeviceModel.RANGE2))) {
            LogUtil.info(new StringBuilder("checkNeedSwitchDepthStreamFormat mini2/range2 netMode=")
                    .append(NewCameraMgr.isUsbConnected()).toString());
            if (accuracyMode == AccuracyMode.HighSpeedMode) {
                LogUtil.info("checkNeedSwitchDepthStreamFormat 333");
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8);
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                    DebugLog.d(new StringBuilder("checkNeedSwitchDepthStreamFormat 444 "), success);
                }
            } else {
                if (scanMode != ScanMode.Fecture) {
                    LogUtil.info("checkNeedSwitchDepthStreamFormat 555");
                    if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P);
                        if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                        DebugLog.d(new StringBuilder("checkNeedSwitchDepthStreamFormat 666 "), success);
                    }
                } else {
                    LogUtil.info("checkNeedSwitchDepthStreamFormat mini2/range2 feature");
                    if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8);
                        if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                        DebugLog.d(new StringBuilder("checkNeedSwitchDepthStreamFormat mini2/range2 feature "), success);
                    }
                }
            }
            LogUtil.info(new StringBuilder("checkNeedSwitchDepthStreamFormat 777 ").append(getDepthStreamFormat()).toString());
        }
        // INSPIRE2_2 when not on USB uses Z16Y8Y8P, except in Fecture mode, which uses Z16Y8Y8.
        if (!isUsbConnected() && deviceModel == DeviceModel.INSPIRE2_2) {
            LogUtil.info(new StringBuilder("checkNeedSwitchDepthStreamFormat usb  000 =").append(scanMode).toString());
            if (scanMode != ScanMode.Fecture) {
                LogUtil.info("checkNeedSwitchDepthStreamFormat usb 333");
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P);
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                    LogUtil.info("checkNeedSwitchDepthStreamFormat 444 " + success);
                }
            } else {
                LogUtil.info("checkNeedSwitchDepthStreamFormat usb 111");
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8);
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                    LogUtil.info("checkNeedSwitchDepthStreamFormat 222 " + success);
                }
            }
        }
        // The SoC grade picks the frame times below and is also sent to initScan as
        // high_perf_phone.
        if (DeviceModels.isPop4Type(deviceModel)) {
            String manufacturer = SocDetector.getSystemProperty("ro.soc.manufacturer");
            String socModel = SocDetector.getSystemProperty("ro.soc.model");
            String mediatekPlatform = SocDetector.getSystemProperty("ro.mediatek.platform");
            String manufacturerNorm = SocDetector.normalize(manufacturer);
            String socModelNorm = SocDetector.normalize(socModel);
            String platformNorm = SocDetector.normalize(mediatekPlatform);
            // vendor codes: 1 = qualcomm, 2 = mediatek, 3 = unknown vendor
            int vendorIndex = (!manufacturerNorm.contains("qualcomm")
                    && !manufacturerNorm.contains("qcom") && !socModelNorm.contains("sm")
                    && !socModelNorm.contains("snapdragon")
                    ? !manufacturerNorm.contains("mediatek") && !manufacturerNorm.contains("mtk")
                    && !socModelNorm.contains("dimensity") && !socModelNorm.contains("\u5929\u7391")
                    && !socModelNorm.contains("mt") && !platformNorm.contains("mt") ? 3 : 2 : 1) - 1;
            // Group 0 is high when a 4–5 digit number after 'sm' is at least 8650. Group 1 is high
            // when a four-digit number after the model keyword is at least 9400, or the largest MT
            // code from model or platform is at least 6990. Group 2 is never high.
            SocDetector.PerformanceResult result;
            if (vendorIndex != 0) {
                if (vendorIndex != 1) {
                    if (vendorIndex != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    result = new SocDetector.PerformanceResult(false, manufacturer, socModel, mediatekPlatform, 3, "unknown vendor");
                } else {
                    String model = SocDetector.normalize(socModel);
                    String platform = SocDetector.normalize(mediatekPlatform);
                    String modelLower = model.toLowerCase(Locale.ROOT);
                    Matcher dimensityMatcher = Pattern.compile("dimensity\\s*(\\d{4})").matcher(modelLower);
                    Matcher dimensityMatch;
                    if (!dimensityMatcher.find(0)) {
                        dimensityMatch = null;
                    } else {
                        dimensityMatch = dimensityMatcher;
                    }
                    String dimensityDigits;
                    Integer dimensityCode;
                    // The last capture group holds the digits; toIntOrNull gives null for a
                    // non-number rather than throwing.
                    if (dimensityMatch != null && (dimensityDigits = (String) dimensityMatch.group(dimensityMatch.groupCount())) != null) {
                        dimensityCode = StringsKt.toIntOrNull(dimensityDigits);
                    } else {
                        dimensityCode = null;
                    }
                    boolean dimensity9400;
                    // The second, localized keyword is tried only when the first pattern gives no
                    // number of at least 9400.
                    if (dimensityCode == null || dimensityCode.intValue() < 9400) {
                        Matcher localizedMatcher = Pattern.compile("\u5929\u7391\\s*(\\d{4})").matcher(model);
                        Matcher localizedMatch;
                        if (!localizedMatcher.find(0)) {
                            localizedMatch = null;
                        } else {
                            localizedMatch = localizedMatcher;
                        }
                        String localizedDigits;
                        Integer localizedCode;
                        if (localizedMatch != null && (localizedDigits = (String) localizedMatch.group(localizedMatch.groupCount())) != null) {
                            localizedCode = StringsKt.toIntOrNull(localizedDigits);
                        } else {
                            localizedCode = null;
                        }
                        dimensity9400 = localizedCode != null && localizedCode.intValue() >= 9400;
                    } else {
                        dimensity9400 = true;
                    }
                    // Both MT codes are collected, nulls dropped, and the larger kept. Example:
                    // codes 6000 and 7000 give 7000, which passes 6990.
                    Integer[] mtCodes = {SocDetector.extractMtCode(model), SocDetector.extractMtCode(platform)};
                    ArrayList<Integer> validCodes = new ArrayList<>();
                    for (int index = 0; index < 2; index++) {
                        Integer code = mtCodes[index];
                        if (code != null) {
                            validCodes.add(code);
                        }
                    }
                    // highest MT code found in the model or platform name
                    Integer maxMtCode = null;
                    Iterator<Integer> iterator = validCodes.iterator();
                    if (iterator.hasNext()) {
                        maxMtCode = iterator.next();
                        while (iterator.hasNext()) {
                            Integer next = iterator.next();
                            if (maxMtCode.compareTo(next) < 0) {
                                maxMtCode = next;
                            }
                        }
                    }
                    boolean isHigh = dimensity9400 || maxMtCode != null && maxMtCode.intValue() >= 6990;
                    result = new SocDetector.PerformanceResult(isHigh, manufacturer, socModel, mediatekPlatform, 2,
                            dimensity9400 ? "mediatek explicit dimensity 9400 or above"
                            : maxMtCode == null ? "mediatek but no valid MT code"
                            : maxMtCode.intValue() >= 6990 ? "mediatek mtCode >= 6990" : "mediatek mtCode < 6990");
                }
            } else {
                String model = SocDetector.normalize(socModel);
                int flags = Pattern.CASE_INSENSITIVE;
                // CASE_INSENSITIVE is combined with UNICODE_CASE, so case folding also covers
                // non-ASCII letters.
                Pattern smPattern = Pattern.compile("sm\\s*(\\d{4,5})",
                        (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags);
                Matcher smMatcher = smPattern.matcher(model);
                Matcher smMatch;
                if (!smMatcher.find(0)) {
                    smMatch = null;
                } else {
                    smMatch = smMatcher;
                }
                Integer smCode = null;
                if (smMatch != null) {
                    String smDigits = (String) smMatch.group(smMatch.groupCount());
                    if (smDigits != null) {
                        smCode = StringsKt.toIntOrNull(smDigits);
                    }
                }
                // Example: a model containing 'sm 9000' gives 9000 and counts as high, while
                // 'sm7000' does not.
                boolean isHigh = smCode != null && smCode.intValue() >= 8650;
                result = new SocDetector.PerformanceResult(isHigh, manufacturer, socModel, "", 1,
                        smCode == null ? "qualcomm but no valid SM code in ro.soc.model"
                        : isHigh ? "qualcomm smCode >= 8650" : "qualcomm smCode < 8650");
            }
            highPerformance = result.highPerformance;
            LogUtil.info(new StringBuilder("HighPerfSocJudge isHighPerformance=")
                    .append(highPerformance).append(", vendor=").append(String.valueOf(result.vendor))
                    .append(", rule=").append(result.matchedRule).append(", manufacturer=")
                    .append(result.manufacturerRaw).append(", socModel=").append(result.socModelRaw)
                    .append(", mediatekPlatform=").append(result.mediatekPlatformRaw).toString());
            // Checker bounds in µs: 43478–52631 (about 23 down to 19 fps) on high-grade phones,
            // and 71428–100000 (about 14 down to 10 fps) otherwise.
            cameraController.minFrameTimeUs = highPerformance ? 43478 : 71428;
            cameraController.maxFrameTimeUs = highPerformance ? 52631 : 100000;
            LogUtil.info("============switchDepthStreamFormatOnPop4===============1");
            CameraSdkProcessor.setSwitchStreamSleepTime(500);
            float frameTime = 7000f;
            ScanSurfaceType surfaceTypeLocal = surfaceType;
            if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                frameTime = highPerformance ? 47619f : 83333f;
                cameraController.frameTimeUs = ((int) frameTime);
            } else if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                frameTime = 14000f;
            } else if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                frameTime = isGlobalMarkerSingleSide() ? 25000f : 27000f;
                timeoutMs = ((int) frameTime);
                cameraController.frameTimeUs = timeoutMs;
            } else if (Objects.equals(previousProject, "1")) {
                frameTime = 25000f;
            }
            CameraSdkProcessor.setDepthFrameTime(frameTime);
            // Frame scans always target CPAIR at 1280x1024, and also switch when the SDK's current
            // surface differs from surfaceType.
            if (Objects.equals(previousProject, "1")) {
                ScanSurfaceType appliedSurfaceType = ScanSurfaceType.Companion.getEnum(CameraSdkProcessor.getSurfaceType());
                boolean surfaceChanged = appliedSurfaceType != surfaceType;
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_CPAIR || saving || surfaceChanged) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_CPAIR, surfaceType.ordinal(), 1280, 1024);
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_CPAIR;
                    if (success) {
                        appliedFormat = FrameFormatType.FRAME_FORMAT_TYPE_CPAIR;
                    }
                    LogUtil.info(("checkNeedSwitchDepthStreamFormat Create global marker framework: " + success)
                            + ", surface=" + surfaceType + ", appliedSurface=" + appliedSurfaceType + ", surfaceChanged=" + surfaceChanged);
                    // saving is cleared after every switch attempt, successful or not.
                    getInstance().saving = false;
                }
            } else {
                ScanMode scanModeLocal = scanMode;
                // Full field: Fecture and Texture use Z16Y8Y8, and Marker and GlobalMarker use
                // Z16Y8Y8P; other modes leave the format as it is.
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                    if (scanModeLocal == ScanMode.Fecture || scanModeLocal == ScanMode.Texture) {
                        if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8 || saving) {
                            boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8, surfaceType.ordinal());
                            if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                            LogUtil.info(("checkNeedSwitchDepthStreamFormat Full field feature&texture: " + success));
                            getInstance().saving = false;
                        }
                    } else if (scanModeLocal == ScanMode.Marker || scanModeLocal == ScanMode.GlobalMarker) {
                        if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P || saving) {
                            boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P, surfaceType.ordinal());
                            if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                            LogUtil.info(("checkNeedSwitchDepthStreamFormat Full filed marker: " + success));
                            getInstance().saving = false;
                        }
                    }
                } else if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                    if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_S64Y8Y8 || saving) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_S64Y8Y8, surfaceType.ordinal());
                        if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_S64Y8Y8;
                        LogUtil.info(("checkNeedSwitchDepthStreamFormat MixHD: " + success));
                        getInstance().saving = false;
                    }
                } else {
                    // PARALLEL_LINE uses CPAIR; other surfaces use PAIR
                    FrameFormatType targetFrameFormat = (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE)
                            ? FrameFormatType.FRAME_FORMAT_TYPE_CPAIR
                            : FrameFormatType.FRAME_FORMAT_TYPE_PAIR;
                    // A surface change, or a reset by destroy that left appliedFormat null,
                    // triggers a switch even when the SDK already reports the target format.
                    boolean surfaceChanged = appliedSurface != null && appliedSurface != surfaceType;
                    boolean formatChanged = appliedFormat != targetFrameFormat;
                    if (currenFrameFormat != targetFrameFormat || saving
                            || surfaceChanged || formatChanged) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(
                                targetFrameFormat, surfaceType.ordinal());
                        if (success) depthStreamFormat = targetFrameFormat;
                        if (success) {
                            appliedSurface = surfaceType;
                            appliedFormat = targetFrameFormat;
                        }
                        LogUtil.info("checkNeedSwitchDepthStreamFormat PAIR/CPAIR:" + success + ", surface=" + surfaceType + ", fmt=" + targetFrameFormat);
                        LogUtil.info(("[GainSync][VERIFY] switchDepthStreamFormat done ret=" + success + " targetFmt=" + targetFrameFormat
                                + " surface=" + surfaceType + " opened=" + isCameraOpened + " fetchedStream=" + isPreviewing
                                + " (setCameraParams usually runs after this, before getDataStream)"));
                        getInstance().saving = false;
                    }
                }
            }
            LogUtil.info(("============switchDepthStreamFormatOnPop4===============frameFormatType " + currenFrameFormat));
        }
    }

    /**
     * Undo is unavailable in parallel-line and single-side global-marker sessions; otherwise the
     * SDK decides.
     */
    public final boolean canUndo() {
        return !isParallelLine() && !(isGlobalMarkerSingleSide()) &&
                ScanManageSdkProcessor.canUndoScan();
    }

    public final boolean canRedo() {
        return !isParallelLine() && !(isGlobalMarkerSingleSide()) &&
                ScanManageSdkProcessor.canRedoScan();
    }


    public boolean ready2 = true;

    /**
     * True only when an existing project file was opened for continuing, and not for FROM_DETAIL
     * or NEW_SCAN. It gates frame-count publishing, the post-readyScan pitch and home sync, and
     * whether destroy passes the project to deleteProject.
     */
    public boolean newProjectPending = false;
    public final AtomicBoolean drainRunning = new AtomicBoolean(false);  // drain 是否在跑（lineScan 专用）


    /**
     * Opens the named project if its .dalnomex file opens, otherwise creates it. It then resolves
     * accuracy, scan mode, object, texture, surface and marker radius from settings, device limits
     * and the project file, and posts the result. It reads this.scannerInfo and calls
     * selectDeviceSuccess(this.scannerInfo) at the end.
     */
    public final void createOrContinueProject(String projectName) {

        LogUtil.info("===========createOrContinueProject " + projectName);

        // state32 goes true for the whole set-up; selectDeviceSuccess posts false on its failure
        // paths and after the stream has started.
        SharedEventHub.getState32().postValue(Boolean.TRUE);

        // A name is generated only when neither an explicit name nor a pending curNewProjectName
        // exists. It has the form yyyyMMdd_HHmmss, prefixed with 'Frame' for frame scans.
        if (TextUtils.isEmpty(projectName) && TextUtils.isEmpty(CommonConfig.curNewProjectName)) {
            // 未指定项目名时按当前时间生成
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            projectName = sdf.format(new Date(System.currentTimeMillis()));

            NewCameraMgr cameraMgr = getInstance();

            if (TextUtils.equals(cameraMgr.previousProject, "1")) {
                projectName = "Frame" + projectName;
            }

        }

        // lastWarning holds the group chosen for new projects; a group that already contains this
        // project name wins.
        String groupName = lastWarning;

        ProjectGroupManager manager = ProjectGroupManager.INSTANCE;

        ProjectGroupInfo group = manager.findGroupByProjectName(projectName);

        if (group != null) {
            groupName = group.getGroupName();
        }

        // Without global-marker support on this model, the frame-scan state is cleared and the
        // GlobalMarkerLibrary group is dropped.
        boolean globalMarkerFeatureEnable = DelayUtil.isSupported(DeviceModels.getDeviceModel(SharedEventHub.getState30().getValue()));
        if (!globalMarkerFeatureEnable) {
            this.previousProject = "";
            if (TextUtils.equals(groupName, "GlobalMarkerLibrary")) {
                groupName = null;
            }
            LogUtil.info("===========globalMarkerEnable false, reset " + projectName + ", " + groupName);
        }

        NewCameraMgr mgr = getInstance();

        // Frame scans ('1') always go into the GlobalMarkerLibrary group and open the
        // global-marker settings tab.
        if (TextUtils.equals(mgr.previousProject, "1")) {
            CommonConfig.scanSettingTabType = ScanSettingType.GlobalMarkerScan.ordinal();

            groupName = "GlobalMarkerLibrary";
        } else {
            CommonConfig.scanSettingTabType = ScanSettingType.Scan.ordinal();
        }

        FileUtils.createDirectory(PathConfig.PATH_MAIN_PROJECT);
        boolean isFrameScan = TextUtils.equals(getInstance().previousProject, "1");
        // Layout is PATH_MAIN_PROJECT + name + "/" + name + ".dalnomex". For a project "P1" that is
        // PATH_MAIN_PROJECT + "P1/P1.dalnomex", with "GlobalMarkerLibrary/" inserted before the name
        // for frame scans.
        String projectFile = PathConfig.PATH_MAIN_PROJECT + projectName + "/" + projectName + ".dalnomex";
        if (isFrameScan) {
            projectFile = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + projectName + "/" + projectName + ".dalnomex";
        }


        // openFail stays true when the file is missing or openProject returns non-zero; either way
        // a project is created below.
        boolean openFail = true;
        if (FileUtils.fileExists(projectFile)) {
            int ret = ScanProjectSdkProcessor.openProject(projectFile);
            LogUtil.info("===========ScanProjectSdkProcessor.openProject ret=" + ret + ", projectName=" + projectName + ", " + projectFile);

            openFail = ret != 0;
        }

        String showName = null;
        if (openFail) {

            // An empty name here means a pending curNewProjectName is waiting; it and its display
            // name are taken once, and the pending name is cleared.
            if (TextUtils.isEmpty(projectName)) {
                if (!TextUtils.isEmpty(CommonConfig.curNewProjectName)) {
                    projectName = CommonConfig.curNewProjectName;
                    showName = CommonConfig.curNewProjectShowName;
                    CommonConfig.curNewProjectName = null;
                } else {
                    // 未指定项目名时按当前时间生成
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    projectName = sdf.format(new Date(System.currentTimeMillis()));

                    if (isFrameScan) {
                        projectName = "Frame" + projectName;
                    }
                }
            }

            String dir = PathConfig.PATH_MAIN_PROJECT + projectName;
            if (isFrameScan) {
                dir = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + projectName;
            }
            FileUtils.ensureDirectory(dir);

            String project = dir + "/" + projectName + ".dalnomex";

            // The project is saved only when creation returns 0. Whatever scan info is then open
            // has any leftover frame count reset to 0.
            int ret = ScanProjectSdkProcessor.createProject(project);
            if (ret == 0) {
                ScanProjectSdkProcessor.saveProject();

            }
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
            if (scanInfo != null) {
                LogUtil.info("ScanManageSdkProcessor.scanInfo00000= " + scanInfo.vfCount);
                if (scanInfo.vfCount > 0) {
                    scanInfo.vfCount = 0;
                    ScanProjectSdkProcessor.setScanInfo(scanInfo);
                    ScanProjectSdkProcessor.saveProject();
                }
            }
            LogUtil.info("===========ScanProjectSdkProcessor.createProject success=" + (ret == 0) + ", projectName=" + projectName);

            // The display name, when one came with curNewProjectName, is stored in the project.
            if (showName != null) {
                ScanProjectSdkProcessor.setProjectName(showName);

                LogUtil.info("===========ScanProjectSdkProcessor.setProjectName, projectName=" + showName);
            }
        }


        // Example: reopening an existing project with CONTINUE_SCAN gives true; the same with
        // FROM_DETAIL, or any newly created project, gives false.
        this.newProjectPending = openFail == false && this.reopenMode != ScanReopenMode.FROM_DETAIL && this.reopenMode != ScanReopenMode.NEW_SCAN;

        // From here on lastError holds the current project name; the render callback,
        // handleReadyScan and destroy build paths from it.
        lastError = projectName;

        LogUtil.info("===========ScanProjectSdkProcessor projectName=" + lastError);

        manager.addProjectToGroupName(projectName, groupName);

        // depthFormat, scanProgress, pointCount, fps and scanTime hold the surface, accuracy, scan
        // mode, object and texture values read from settings.
        this.depthFormat = SettingsStore.getSurfaceType();


        this.scanProgress = SettingsStore.getAccuracyMode();
        // HD 设备不使用低精度模式
        ScannerInfo scannerInfo = this.scannerInfo;
        // scanConfig is refreshed from the attached serial here, so the accuracy check uses the
        // current device.
        if (scannerInfo != null) {
            this.scanConfig = DeviceModels.getDeviceModel(scannerInfo.getSerial());
            if (DeviceModels.isPop4Type(this.scanConfig) && this.scanProgress == com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_LOW.ordinal()) {
                this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            }
        }

        this.pointCount = SettingsStore.getScanMode();
        this.fps = SettingsStore.getScanObject();
        this.scanTime = SettingsStore.getHasColor() ? 1 : 0;
        // State '2' with a selected frame point path that no longer exists falls back to a plain
        // project: GlobalMarker mode becomes Fecture, and the state and selection are cleared.
        boolean autoSGLayer = TextUtils.equals(this.previousProject, "2") && !FileUtils.fileExists(getInstance().currentProject);
        if (!globalMarkerFeatureEnable || autoSGLayer) {
            if (this.pointCount == ScanMode.GlobalMarker.ordinal()) {
                SettingsStore.setScanMode(ScanMode.Fecture.ordinal());
                this.pointCount = SettingsStore.getScanMode();
            }
            this.previousProject = "";
            this.currentProject = null;
        }

        LogUtil.info("HD-SCAN-LOG", "globalMarkerEnable=" + globalMarkerFeatureEnable + " doubleEyeFrameScanState=" + this.previousProject + " selectedFramePointPath=" + this.currentProject + " 初始scanMode=" + pointCount);
        // --- GlobalMarker 子项目逻辑 ---
        if (globalMarkerFeatureEnable && Objects.equals(this.previousProject, "1")) {
            // Frame scans force high accuracy, GlobalMarker mode and the general object, unless
            // the object is outdoor.
            this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            this.pointCount = ScanMode.GlobalMarker.ordinal();
            if (this.fps != ScanObject.outdoor.ordinal()) {
                this.fps = ScanObject.general.ordinal();
            }

            String sn = scannerInfo != null ? scannerInfo.getSerial() : null;
            SurfaceTypeItemPop4 gate = null;
            int cur = depthFormat;

            // 判定当前是否为线类表面
            boolean isLineSurface =
                    (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) ||
                            (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE.ordinal()) ||
                            (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE.ordinal());

            // 非线类不管，直接 keep=false
            boolean keep = false;

            if (isLineSurface) {
                ScanSurfaceType surf = ScanSurfaceType.Companion.getEnum(cur);

                // The per-serial table is consulted only for a serial of at least 16 characters.
                if (sn != null && !sn.isEmpty() && sn.length() >= 16 && surf != null) {

                    // 按设备序列号获取精度模式配置
                    ScanParamPop4 pop = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamPop4(sn);
                    if (pop != null && pop.getAccuracymode() != null) {
                        gate = pop.getAccuracymode();
                    }
                }
                // 判定：非空且 AVAILABLE 才 keep；其它一律替换
                if (gate != null) {
                    // Within a line surface only the PARALLEL_LINE comparison can match, so
                    // single-line and crosswire surfaces are replaced by the device surface.
                    if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSurface());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSpeckle_stripe());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSpeckle());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getParallel_line());
                    }
                } else {
                    keep = false;
                }
            }

            LogUtil.info("[GMFLOW] gm create surface in=" + cur + " isLineSurface=" + isLineSurface + " keep=" + keep + " sn=" + sn);

            if (keep) {
                LogUtil.info("[GMFLOW] create keep user lineScan surface=" + cur);
            } else {
                // DelayUtil.deviceSurfaceType(sn) supplies the surface used when the user's choice
                // is not kept.
                cur = DelayUtil.deviceSurfaceType(sn).ordinal();
            }

            // Frame scans run without texture; the chosen surface and GlobalMarker mode are saved
            // to settings before event64 is posted.
            this.scanTime = 0;
            this.depthFormat = cur;
            SettingsStore.setSurfaceType(this.depthFormat);
            SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal());

            SharedEventHub.event64.postValue(null);
        }
        // A selected frame point path forces the same high-accuracy GlobalMarker settings as a
        // frame scan.
        if (!TextUtils.isEmpty(getInstance().currentProject)) {
            this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            this.pointCount = ScanMode.GlobalMarker.ordinal();
            if (this.fps != ScanObject.outdoor.ordinal()) {
                this.fps = ScanObject.general.ordinal();
            }
        }

        // maxRetry holds the marker radius; 7 is the default kept when the lookups below find
        // nothing.
        this.maxRetry = 7;

        if (this.pointCount == ScanMode.Marker.ordinal() || this.pointCount == ScanMode.GlobalMarker.ordinal()) {

            // 标记点/全局标记项目：HD 设备平行线扫描以外强制为普通扫描对象（户外除外）
            boolean isHdParallelLine =
                    (depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal())
                            && DeviceModels.isPop4Type(scanConfig);
            // Except for pop4 parallel-line scans, marker modes force the general object unless it
            // is outdoor.
            if (!isHdParallelLine && (this.fps != ScanObject.outdoor.ordinal())) {
                this.fps = ScanObject.general.ordinal();
            }
            LogUtil.info("FrameScanState = " + this.previousProject + ", FramePointPath=" + currentProject);


            if (Objects.equals(this.previousProject, "1")) {
                // 框架扫描，标记点大小取全局标记设置
                this.maxRetry = SettingsStore.getGlobalMarkerInnerDiameters();
            } else if (!TextUtils.isEmpty(currentProject)) {
                // 已选择框架点工程时，标记点大小取自该工程
                String path = currentProject;
                // Expand a project folder path to its .dalnomex file, e.g. "a/b/Proj" becomes
                // "a/b/Proj/Proj.dalnomex". With no '/' after index 0, the path is used unchanged.
                int idx = path.lastIndexOf('/');
                if (idx > 0) {
                    path = path + "/" + currentProject.substring(idx + 1) + ".dalnomex";
                }
                Revo6Info.ScanInfo scanInfo1 = ScanProjectSdkProcessor.getScanInfo(path);
                if (scanInfo1 == null) {
                    LogUtil.error("Get scan info of (" + path + ") failed!");
                    // 保持默认值：maxRetry = 7
                } else {
                    // The selected project's own marker radius replaces the default; an unreadable
                    // file keeps 7.
                    this.maxRetry = scanInfo1.markerRadius;
                }
            } else {
                // 其它情况取标记点设置
                this.maxRetry = SettingsStore.getMarkerInnerDiameters();
            }
            LogUtil.info("markerRadius 000= " + maxRetry);
        }
        // 发布本工程的帧数

        this.progress = 0;
        // A new project shows 0 frames; an opened one may post its stored count below.
        SharedEventHub.getState15().postValue(0);

        // --- 从打开的工程文件中读取 scanInfo（若存在），否则使用内存当前值 ---
        if (!openFail) {
            // Captured before the values below change; it decides whether the stored frame count
            // is posted.
            boolean publishFrameCount = this.newProjectPending;
            Revo6Info.ScanInfo info = ScanProjectSdkProcessor.getScanInfo();
            // projectName holds the serial whose parameters are used: the serial stored in the
            // opened project, or the current one from state30 when the file has no scan info.
            if (info == null) {
                String value = SharedEventHub.getState30().getValue();
                this.projectName = value;
                LogUtil.info("===========applyScanInfoFromOpenedProject scanInfo null");
            } else {
                this.projectName = info.scannerSN;
                // 更新内存中的配置（后续流程统一发布）
                this.scanProgress = info.accuracyType;
                int mode = info.scanMode;
                // 当前设置为标记点或全局标记模式时，以当前模式为准并写回工程
                int currentMode = SettingsStore.getScanMode();
                // A Marker or GlobalMarker choice in settings overrides the project's stored mode
                // and is written back; any other settings mode yields to the project. Example:
                // project Fecture with settings Marker saves Marker.
                if (currentMode != mode && (currentMode == ScanMode.Marker.ordinal() || currentMode == ScanMode.GlobalMarker.ordinal())) {
                    mode = currentMode;

                    info.scanMode = mode;

                    ScanProjectSdkProcessor.setScanInfo(info);
                    ScanProjectSdkProcessor.saveProject();
                }

                this.pointCount = mode;
                setGlobalMarkerSessionActive();

                this.fps = info.scanObject;
                this.scanTime = info.scanTexture;
                this.progress = info.vfCount;

                // 从详情页重新打开时帧数清零
                if (this.reopenMode == ScanReopenMode.FROM_DETAIL) {
                    this.progress = 0;
                }

                // 继续扫描时发布已有帧数
                if (publishFrameCount) {
                    // A stored count of 0 is not posted, so the 0 posted earlier stands.
                    if (this.progress > 0) {
                        SharedEventHub.getState15().postValue(this.progress);
                    }
                }
                // 修正工程中与当前设备不匹配的配置
                String curSN = this.projectName;
                int accIdx = this.scanProgress;
                int objIdx = this.fps;

                DeviceModel curDeviceModel = DeviceModels.getDeviceModel(curSN);
                AccuracyMode curAcc = AccuracyMode.Companion.getEnum(accIdx);
                ScanObject curObj = ScanObject.Companion.getEnum(objIdx);
                boolean modified = false;

                // Corrections for combinations the device does not run: a large object forces high
                // speed; object index 6 becomes a high-speed body scan; on POP3 a body scan in
                // fast mode becomes high speed, and in high accuracy becomes a face scan. The
                // project is rewritten only when something changed.
                if (curObj == ScanObject.large && curAcc != AccuracyMode.HighSpeedMode) {
                    info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                    modified = true;
                }
                if (objIdx == 6) {
                    info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                    info.scanObject = ScanObject.body.ordinal();
                    modified = true;
                }
                // POP3 设备
                if (curDeviceModel == DeviceModel.POP3) {
                    if (curObj == ScanObject.body) {
                        if (curAcc == AccuracyMode.FastMode) {
                            info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                            modified = true;
                        } else if (curAcc == AccuracyMode.HighAccuracyMode) {
                            info.scanObject = ScanObject.face.ordinal();
                            modified = true;
                        }
                    }
                }
                if (modified) {
                    ScanProjectSdkProcessor.setScanInfo(info);
                    ScanProjectSdkProcessor.saveProject();
                }
                // After correction the project's accuracy, object, marker radius and surface win
                // over settings, and the surface and mode are written back to settings.
                this.scanProgress = info.accuracyType;
                this.fps = info.scanObject;
                this.maxRetry = info.markerRadius;
                this.depthFormat = info.surfaceType;
                SettingsStore.setSurfaceType(this.depthFormat);
                SettingsStore.setScanMode(this.pointCount);
                SharedEventHub.event64.postValue(null);

                // Texture mode on a non-line, non-frame scan turns the texture flag back on even
                // if the project stored 0.
                applyTextureFlag();
                LogUtil.info("===========applyScanInfoFromOpenedProject publishFrameCount=" + publishFrameCount + " " + this.projectName + ", " + this.scanProgress + ", " + this.pointCount + ", " + this.fps + ", " + this.scanTime + ", " + this.progress + ", reopenMode=" + this.reopenMode);
            }
        } else {
            // 新工程按当前配置发布
            String value = SharedEventHub.getState30().getValue();
            this.projectName = value;
            LogUtil.info("===========newProject " + this.projectName + ", " + this.scanProgress + ", " + this.pointCount + ", " + this.fps + ", " + this.scanTime + ", " + this.progress);
        }
        LogUtil.info("markerRadius 111= " + maxRetry);
        // scannerInfo must be non-null by this point; restartNewScan and openContinueScan check it
        // before calling, and this line dereferences it.
        this.scannerInfo.getConnectMode();

        // The enums are rebuilt from the resolved ordinals, and selectDeviceSuccess and the
        // parameter lookups use them.
        this.accuracyMode = AccuracyMode.Companion.getEnum(this.scanProgress);

        this.scanMode = ScanMode.Companion.getEnum(this.pointCount);
        this.scanObject = ScanObject.Companion.getEnum(this.fps);
        this.surfaceType = ScanSurfaceType.Companion.getEnum(this.depthFormat);
        // A. 对最终的 surfaceType 做一次支持性校验（HD 设备）
        if (DeviceModels.isPop4Type(this.scanConfig)) {
            // 不在设备支持列表中时，改用列表第一项
            ArrayList<ScanSurfaceType> supported = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getSupportedSurfaceTypes(this.projectName);
            // Example: a surface the device table does not list is replaced by the first listed
            // surface and saved; an empty list leaves it unchanged.
            if (!supported.isEmpty() && !supported.contains(this.surfaceType)) {
                LogUtil.info("HD-SCAN-LOG", "surfaceType " + this.surfaceType + " 不在当前设备能力集，收敛到 " + supported.get(0));
                this.depthFormat = supported.get(0).ordinal();
                this.surfaceType = supported.get(0);
                SettingsStore.setSurfaceType(this.depthFormat);
            }

            // B. 非全场HD 下拼接模式：标记点/全局标记模式回退为特征模式
            if (this.surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE && !isParallelLine()) {
                if (this.pointCount == ScanMode.Marker.ordinal() || this.pointCount == ScanMode.GlobalMarker.ordinal()) {
                    LogUtil.info("HD-SCAN-LOG", "非全场HD 下拼接模式 scanMode=" + this.pointCount + " 无配置，归零为 feature");
                    this.pointCount = ScanMode.Fecture.ordinal();
                    SettingsStore.setScanMode(this.pointCount);
                }
            }
        }

        // Parallel-line scans never use texture, and applyTextureFlag returns early for that
        // surface, so it cannot turn it back on.
        if (this.surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
            this.scanTime = 0;
        }
        applyTextureFlag();

        setGlobalMarkerSessionActive();

        // The group folder name comes from the group manager's record when it has one, otherwise
        // from the project name.
        ProjectInfo info = manager.findProjectByName(lastError);

        String projectGroupFolderName = info != null ? info.getProjectName() : lastError;
        String lastError2 = lastError;
        String safeName = lastError2 != null ? lastError2 : "";
        ScanProjectInfoBean projectInfoBean = new ScanProjectInfoBean(safeName, projectGroupFolderName, projectName, this.projectName, this.scanProgress, this.pointCount, this.fps, this.scanTime, this.progress, 0, 0, 0, "", this.depthFormat);

        // 发布工程数据
        SharedEventHub.event67.postValue(projectInfoBean);

        // The start-up continues on this thread, and selectDeviceSuccess blocks for several
        // seconds.
        selectDeviceSuccess(this.scannerInfo);
    }

    /**
     * Ends a scan session: stops the checker, the preview drain and the stream, destroys the scan
     * SDK session and saves the project. It is synchronized, so two calls do not interleave.
     * Exceptions after the step reset are logged and swallowed, so later steps may be skipped.
     */
    public final synchronized void destroy() {
        LogUtil.info("destory");
        // Cleared first, so frames still arriving stop being handed to the scan SDK before it is
        // destroyed.
        this.isScanInitialized = false;

        // Cancels the disconnect timer if the main-thread post has built it.
        cancelTimer();

        PipelineSteps pipeline = this.listener;

        // Step counters and states are zeroed, so the next session starts with every step
        // inactive.
        if (pipeline != null) {
            for (PipelineSteps.Step step : (ArrayList<PipelineSteps.Step>) pipeline.steps) {
                step.enterCount = 0;
                step.exitCount = 0;
                step.active = false;
            }
        }
        try {
            // projectName, the parameter serial, is cleared; the next createOrContinueProject sets
            // it again.
            projectName = null;
            this.cameraController.stop();
            stopExecutor();

            synchronized (this.distanceLock) {
                this.lastFrameTime = 0L;
                this.startTime = 0L;
            }

            LogUtil.info("setStopStreamFlag");
            // pauseStream runs only when the SDK accepts the stop flag with 0.
            int stopRes = CameraSdkProcessor.setStopStreamFlag();
            if (stopRes == 0) {
                LogUtil.info();
                getInstance().pauseStream();
                LogUtil.info();
            }

            // isCameraOpened false makes the next first frame restart the checker and repost
            // firstFrameEvent; the nulled surface and format force the next PAIR/CPAIR check to
            // switch.
            this.isCameraOpened = false;
            this.frameIndex = 0;
            this.ready2 = true;
            this.appliedFormat = null;
            this.appliedSurface = null;
            LogUtil.info("onDestroy");
            ScanManageSdkProcessor.onDestroy();
            ScanProjectSdkProcessor.saveProject();

            // Projects not opened for continuing are handed to deleteProject.
            if (!this.newProjectPending) {
                deleteProject(lastError);
            }
        } catch (Exception e) {
            LogUtil.error("[GUARD] destory() INTERNAL EXCEPTION: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached format and fetches it from the SDK only when the cache is empty; the
     * format check and selectDeviceSuccess refresh the cache.
     */
    public final FrameFormatType getDepthStreamFormat() {
        if (depthStreamFormat == null) {
            depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();
        }
        return depthStreamFormat;
    }

    /**
     * Finishes a marker frame scan. It writes fuse.mkf (write true) or marker_framework.mkf into
     * the project folder, then reopens the project and, for fuse.mkf, records it as the project's
     * global marker. Nothing happens without a current project name.
     */
    public final void doubleIRFrameComplete(boolean write) {
        LogUtil.debug("=doubleIRFrameComplete========start============" + write);

        final String projectDir = getInstance().getProjectDir(lastError);

        if (!TextUtils.isEmpty(lastError)) {
            final String fusePathName = projectDir + (write ? "/fuse.mkf" : "/marker_framework.mkf");
            LogUtil.info("=doubleIRFrameComplete testPath=" + fusePathName);

            int pgrRet;

            // Scanners that support it export the fused landmarks; otherwise (or on failure) fall back to pgrIRFrameComplete
            if (write && !TextUtils.isEmpty(connectedCameraId) && DelayUtil.isSupportedSn(connectedCameraId)) {
                // The scan is exited before export, and the export result decides whether the
                // pgrIRFrameComplete fallback runs.
                int exitRet = ScanManageSdkProcessor.exitScan();
                LogUtil.info("==doubleIRFrameComplete=======exitScan before exportFused ret=" + exitRet);

                // Any old file is deleted first, so the exists check in the log reflects only this
                // run.
                if (FileUtils.fileExists(fusePathName)) {
                    FileUtils.deletePath(fusePathName);
                }
                pgrRet = ScanManageSdkProcessor.exportFusedLandmarksMkf(fusePathName);
                LogUtil.info("==doubleIRFrameComplete=======exportFusedLandmarksMkf=================,result=" + pgrRet + ",exists=" + FileUtils.fileExists(fusePathName));
                if (pgrRet != 0) {
                    pgrRet = ScanManageSdkProcessor.pgrIRFrameComplete(fusePathName);
                    LogUtil.info("==doubleIRFrameComplete=======exportFused fallback pgrIRFrameComplete prgResult=" + pgrRet + ",exists=" + FileUtils.fileExists(fusePathName));
                }
            } else {
                if (FileUtils.fileExists(fusePathName)) {
                    FileUtils.deletePath(fusePathName);
                }
                pgrRet = ScanManageSdkProcessor.pgrIRFrameComplete(fusePathName);
                LogUtil.info("==doubleIRFrameComplete=======pgrIRFrameComplete=================,prgResult=" + pgrRet + ",exists=" + FileUtils.fileExists(fusePathName));
            }

            // After a successful fuse export, the project cache folder is handed to CacheCopyTask
            // on its own thread.
            if (write && pgrRet == 0) {
                final String cacheDir = projectDir + "/cache";
                new Thread(new CacheCopyTask(cacheDir)).start();
            }

            // The global-marker record is written whenever openProject succeeds and write is set.
            boolean enter = getInstance().openProject(lastError);
            LogUtil.info("==doubleIRFrameComplete=======openProject=================,ret=" + enter + ",exists=" + FileUtils.fileExists(fusePathName));
            if (enter && write) {
                Revo6Info.GlobalMarker globalMarker = new Revo6Info.GlobalMarker();
                globalMarker.file = new File(fusePathName).getName();
                // Only the file name is stored, not the path; the count comes from the SDK.
                globalMarker.markerCount = ScanManageSdkProcessor.getCompleteMarkerCount();
                globalMarker.scannerSN = connectedCameraId;
                globalMarker.markerType = 0;
                ScanProjectSdkProcessor.setGlobalMarker(globalMarker);
                ScanProjectSdkProcessor.saveProject();
                LogUtil.info("=doubleIRFrameComplete setGlobalMarker");
            }
        } else {
            LogUtil.debug("=doubleIRFrameComplete========error============");
        }

    }
    public int pendingScanState = -1;
    public int pendingScanMode = -1;
    /**
     * Set by handleReadyScan after a successful FROM_DETAIL readyScan; openContinueScan clears it
     * for CONTINUE_SCAN and NEW_SCAN.
     */
    public boolean reopenPending = false;//是否挂起状态

    /**
     * Writes the resolved configuration into the project's scan info and builds the readyScan
     * extras: paths, sizes, modes, marker registration mode, preview pitch and volume
     * continuation. It calls readyScan, then shows markers, copies marker files and sets the home
     * view as the session needs. A non-zero result posts readyScanFailedEvent after those steps.
     */
    public final void handleReadyScan() {
        LogUtil.info("===========handleReadyScan " + lastError + ", " + lastWarning);
        applyTextureFlag();

        // Parallel-line scans show the current frame and register the laser gate callback once;
        // exportInProgress records that registration.
        if (isParallelLine()) {
            ScanManageSdkProcessor.setCurrentFrameHidden(false);
            if (!exportInProgress) {
                CameraSdkProcessor.setLineScanLaserGateCallback(new ProjectHolder(this));
                exportInProgress = true;
            }
        }
        // OME and SENSE_PRO keep a set of scanned project names in the storeInfo preferences (mode
        // 4 is MODE_MULTI_PROCESS). The returned set is copied before adding, because the set
        // getStringSet returns must not be modified.
        if (scanConfig == DeviceModel.OME) {
            String objName = lastError;
            HashSet<String> defaultSet = new HashSet<>();
            Set<String> storedSet = SettingsStore.application.getSharedPreferences("storeInfo", 4).getStringSet("scanOmeObj", defaultSet);
            HashSet<String> updatedSet = new HashSet<>(storedSet);
            updatedSet.add(objName);
            SharedPreferences.Editor editor = SettingsStore.application.getSharedPreferences("storeInfo", 4).edit();
            editor.putStringSet("scanOmeObj", updatedSet);
            editor.apply();
        }
        if (scanConfig == DeviceModel.SENSE_PRO) {
            String objName = lastError;
            HashSet<String> defaultSet = new HashSet<>();
            Set<String> storedSet = SettingsStore.application.getSharedPreferences("storeInfo", 4).getStringSet("scanSensorProObj", defaultSet);
            HashSet<String> updatedSet = new HashSet<>(storedSet);
            updatedSet.add(objName);
            SharedPreferences.Editor editor = SettingsStore.application.getSharedPreferences("storeInfo", 4).edit();
            editor.putStringSet("scanSensorProObj", updatedSet);
            editor.apply();
        }
        LogUtil.info("depth_w=" + previewWidth + ", depth_h=" + previewHeight + ", infraredW===" + frameCount + ", infraredH=" + this.mode);


        // The scan info is created when absent and filled from the current fields: serial
        // (projectName), accuracy, mode, object, texture, depth and IR sizes, depth scale, gyro
        // data, parameter index 1, marker radius and surface. gyroInfo must already exist.
        Revo6Info.ScanInfo mScanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (mScanInfo == null) {
            mScanInfo = new Revo6Info.ScanInfo();
        }
        mScanInfo.scannerSN = projectName;
        mScanInfo.accuracyType = scanProgress;
        mScanInfo.scanMode = pointCount;
        mScanInfo.scanObject = fps;
        mScanInfo.scanTexture = this.scanTime;
        mScanInfo.depthWidth = previewWidth;
        mScanInfo.depthHeight = previewHeight;
        mScanInfo.irWidth = frameCount;
        mScanInfo.irHeight = this.mode;
        mScanInfo.depthScale = depthScale;
        mScanInfo.supportGyro = gyroInfo.isSupportGyro() ? 1 : 0;
        mScanInfo.gyroVersion = String.valueOf(gyroInfo.getGyroVersion());
        mScanInfo.paramIndex = 1;
        mScanInfo.markerRadius = maxRetry;
        mScanInfo.surfaceType = depthFormat;
         // Speckle surfaces also record the speckle algorithm type with an empty version, creating
         // algoParam when it is missing.
         if (
               surfaceType==ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                   ||  surfaceType==ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE
        ) {
             if(mScanInfo.algoParam ==null) {
                 mScanInfo.algoParam = new Revo6Info.ScanAlgoParam();
             }
             mScanInfo.algoParam.algoType = AlgorithmType.ALGORITHM_TYPE_SPECKLE.ordinal();
             mScanInfo.algoParam.algoVer = "";
        }
        LogUtil.info("ScanManageSdkProcessor.scanInfo= "+mScanInfo.vfCount);
        ScanProjectSdkProcessor.setScanInfo(mScanInfo);
        ScanProjectSdkProcessor.saveProject();

        String modePath = FileUtils.getMarkerDetectModelPath(BaseApplication.instance);
        String shaderPath = FileUtils.getComputeShaderPath(BaseApplication.instance);

        HashMap<String, String> extra = new HashMap<>();

        // 从 NewCameraMgr 实例获取项目路径
        NewCameraMgr instance = getInstance();
        // The same project folder is readyScan's path argument and the project_path extra.
        String scanProjectPath = instance.getProjectDir(lastError);

        // 传递 readyScan 所需的参数
        extra.put("project_path", scanProjectPath);
        extra.put("project_name", lastError);            // 工程名称

        extra.put("depth_zmax", String.valueOf(getDefaultZmaxRange()));

        extra.put("scan_accuracy", String.valueOf(scanProgress));
        extra.put("scan_mode",String.valueOf(pointCount));

        extra.put("scan_object",String.valueOf(fps));

        extra.put("scan_texture",String.valueOf(scanTime));

        extra.put("depth_width", String.valueOf(previewWidth));

        extra.put("depth_height", String.valueOf(previewHeight));

        extra.put("ir_width", String.valueOf(frameCount));

        extra.put("ir_height", String.valueOf(mode));

        extra.put("scanner_name", scannerInfo.getSerial());

        extra.put("low_memory", "1");
        // Normalized again before sending, so the value is finite and at least 0.005; formatted
        // with six decimals in Locale.US, e.g. 0.1 as '0.100000'.
        this.depthScale = normalizeDepthScale(this.depthScale);
        // 传递深度缩放参数
        extra.put("depth_scale", String.format(Locale.US, "%.6f", this.depthScale));

        // 传递固定参数编号
        extra.put("param_index", String.valueOf(1));

        // 传递标记半径
        extra.put("marker_radius", String.valueOf(maxRetry));

        // 传递SurfaceType
        extra.put("surface_type", String.valueOf(depthFormat));

        // 传递神经网络标记点检测模型路径
        extra.put("nn_marker_model_path", modePath);

        // 传递ComputeShader文件路径
        extra.put("compute_shader_path", shaderPath);

        // Frame scans ('1') turn off save_to_simple_ply; any non-empty state is forwarded as
        // double_eye_frame_scan_state.
        if (Objects.equals(previousProject, "1")) {
            extra.put("save_to_simple_ply", "0");
        }
        if (!TextUtils.isEmpty(previousProject)) {
            extra.put("double_eye_frame_scan_state", previousProject);
        }
        boolean serialSupported = isSerialSupported();

        // Marker registration: a frame scan forces scan_mode '2' and regist mode '1'; state '2'
        // and a selected frame point use '2' only on supported serials. Later puts overwrite
        // earlier ones.
        if (Objects.equals(previousProject, "1")) {
            LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE.....................1...");
            extra.put("scan_mode","2");
            extra.put("marker_regist_mode","1");
        } else if (Objects.equals(previousProject, "2")) {
            if (serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode","2");
            } else {
                LogUtil.info("[GlobalMarkerPack] legacy use library (doubleEye=2) skip GLOBAL_PACK regist=2");
            }
        }

        if (!TextUtils.isEmpty(currentProject))
        {
            if (serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode","2");
            } else {
                LogUtil.info("[GlobalMarkerPack] legacy use library skip GLOBAL_PACK regist=2 path=" + currentProject);
            }
        }

        String savePath = ScanProjectBase.getProjectDir(lastError);
        // With no state and no selection, GlobalMarker with an existing fuse.mkf on a supported
        // serial resumes with regist mode '2'. Marker on a line-scan serial's parallel line gets
        // '0' unless a mode is already set.
        if (TextUtils.isEmpty(currentProject)
                && TextUtils.isEmpty(previousProject))
        {
            if (pointCount == ScanMode.GlobalMarker.ordinal()
                    && FileUtils.fileExists(savePath + "/fuse.mkf")
                    && serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode", "2");
            } else if (pointCount == ScanMode.Marker.ordinal()) {
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                        && DeviceModels.isLineScanSerial(projectName)) {
                    // 线扫创建：让 SDK 进入 RegionGrow 标记点检测
                    if (!extra.containsKey("marker_regist_mode")) {
                        extra.put("marker_regist_mode", "0");
                        LogUtil.info("ScanManageSdkProcessor.readyScan parallel_line Marker regist=0 (RegionGrow)");
                    }
                }
            }
        }

        // 线扫预览在 readyScan 前注入点间距
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                && DeviceModels.isLineScanSerial(projectName)
                && reopenMode != ScanReopenMode.FROM_DETAIL) {
            // The saved pitch is only logged; resolvePreviewPitch decides the injected value,
            // formatted with four decimals. FROM_DETAIL reopens inject nothing.
            double info_pointPitch = getPointPitch(savePath, mScanInfo);
            double pointPitch = resolvePreviewPitch(savePath);
            extra.put("scan_preview_point_pitch", String.format(Locale.US, "%.4f", pointPitch));
            LogUtil.info("[LineScanAccept][E3] readyScan inject previewPointPitch=" + pointPitch
                    + " (saved=" + info_pointPitch
                    + " sdk-priority continue=" + (FileUtils.fileExists(savePath + "/cache") ? 1 : 0)
                    + ")");
        }
        // volume_continue '0' is sent for FROM_DETAIL and for the first parallel-line readyScan
        // after resetScanData.
        if(reopenMode == ScanReopenMode.FROM_DETAIL)
        {
            extra.put("volume_continue", "0");
        }
        if (CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1
                && isParallelLine()) {
            extra.put("volume_continue", "0");
        }
        // 项目中已有 fuse.mkf 时优先使用项目标记点，否则从参考库拷贝
        if (isGlobalMarkerMultiSide()) {
            String projectMarkerMkf = savePath + "/fuse.mkf";
            // A project fuse.mkf is never overwritten. The library copy goes to both fuse.mkf and
            // marker_framework.mkf only when the project has none and the library file exists.
            if (FileUtils.fileExists(projectMarkerMkf)) {
                LogUtil.info("[GlobalMarkerPack] prepare SKIP project fuse.mkf exists, prefer project markers");
            } else {
                String sdMkf = currentProject + "/fuse.mkf";
                if (!FileUtils.fileExists(sdMkf)) {
                    LogUtil.info("[GlobalMarkerPack] prepare SKIP library mkf missing " + sdMkf);
                } else {
                    String target = savePath + "/fuse.mkf";
                    String frameworkTarget = savePath + "/marker_framework.mkf";
                    LogUtil.info("[GlobalMarkerPack] prepare copy library→project fuseRet=" + FileUtils.copyFile(sdMkf, target)
                            + " frameworkRet=" + FileUtils.copyFile(sdMkf, frameworkTarget) + " projectFuse=" + target);
                }
            }
        }

        // initLineScanPreviewAlgorithm：预览抽取权重与激光权重上限
        if (isParallelLine() && DeviceModels.isLineScanSerial(projectName)) {
            // The defaults count 2 and ratio 8 are replaced by positive table values; the call
            // takes count first, then ratio.
            int ratio = 8, count = 2;
            ScanParamItem param_3dj = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
                    projectName, accuracyMode, surfaceType, scanMode, scanObject);
            if (param_3dj != null) {
                if (param_3dj.getPreviewExtractWeight() > 0) count = param_3dj.getPreviewExtractWeight();
                if (param_3dj.getPreviewLaserWeightMax() > 0) ratio = param_3dj.getPreviewLaserWeightMax();
            }
            ScanManageSdkProcessor.initLineScanPreviewAlgorithm(count, ratio);
        }
        // The result gates the flag reset, the pitch sync, the FROM_DETAIL pending flag, the home
        // setting and the failure event below.
        int ret = ScanManageSdkProcessor.readyScan(scanProjectPath, extra);
        // The fresh-volume flag is cleared only after a successful parallel-line readyScan, so a
        // failure keeps forcing a fresh volume next time.
        if (CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 && isParallelLine() && ret == 0) {
            CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 = false;
        }
        LogUtil.info("ScanManageSdkProcessor.readyScan ret=" + ret);

        LogUtil.info("ScanManageSdkProcessor.readyScan scanProjectPath =" + scanProjectPath + ", " + lastError);

        LogUtil.info("ScanManageSdkProcessor.readyScan 拼接模式 ="+pointCount);
        LogUtil.info("ScanManageSdkProcessor.readyScan 扫描精度 ="+scanProgress);
        LogUtil.info("ScanManageSdkProcessor.readyScan 扫描对象 ="+fps);
        LogUtil.info("ScanManageSdkProcessor.readyScan SurfaceType ="+surfaceType);
        LogUtil.info("ScanManageSdkProcessor.readyScan doubleEyeFrameScanState = " + previousProject);
        LogUtil.info("ScanManageSdkProcessor.readyScan selectedFramePointPath ="+currentProject);
        if (ret == 0) {
            // Continuing a line-scan project re-applies the resolved pitch, pushes the volume
            // preview to the renderer, and forces a point-cloud update when a scan manager exists.
            if (newProjectPending) {
                if (isParallelLine() && DeviceModels.isLineScanSerial(projectName)) {
                    // 同步预览点间距到 SDK 与 renderer
                    double pitch = resolvePreviewPitch(savePath);
                    ScanManageSdkProcessor.setLineScanPreviewPointPitch(pitch);
                    ScanManageSdkProcessor.syncLineScanVolumePreviewToRenderer();
                    if (ScanManageSdkProcessor.hasScanManage()) {
                        ScanManageSdkProcessor.forceUpdatePointCloud();
                    }
                    double[] synced = ScanManageSdkProcessor.getLineScanPreviewPointPitch();
                    if (synced != null && synced.length >= 2) {
                        boolean useCache = FileUtils.fileExists(savePath + "/cache");
                        LogUtil.info("[LineScanAccept][E2] " + (useCache ? "continue" : "new") + " sync pitch=" + synced[0] + " weightMax=" + synced[1] + " (default=" + pitch + ")");
                    }
                }
            } else if (reopenMode == ScanReopenMode.FROM_DETAIL) {
                LogUtil.info("[LineScanAccept] FROM_DETAIL skip volume preview sync after readyScan");
                reopenPending = true;
            }
        }
        // A 300 ms pause after readyScan, before any markers are shown.
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A frame scan without a selection shows again an existing fuse.mkf from an earlier frame
        // scan.
        if (Objects.equals(previousProject, "1")) {
            if (TextUtils.isEmpty(currentProject)) {
                String mkfPath = savePath + "/fuse.mkf";
                if (FileUtils.fileExists(mkfPath)) {
                    LogUtil.info("ScanManageSdkProcessor.readyScan 双目框架点得续扫  mkfPath = " + mkfPath);
                    boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath, Boolean.FALSE, Boolean.TRUE);
                    LogUtil.info("ScanManageSdkProcessor.readyScan 双目框架点得续扫 pgrInScanShowRet=" + pgrInScanShowRet);
                    if (pgrInScanShowRet) {
                        SharedEventHub.getMarkersShownEvent().postValue(null);
                    }
                }
            }
        }

        LogUtil.info("ScanManageSdkProcessor.readyScan subProjectPath="+savePath);
        // With a selected frame point, multi-side sessions load the pack through
        // applyGlobalMarkerPack; otherwise the library markers are shown and, when allowed, copied
        // into the project as marker_framework.mkf.
        if (!TextUtils.isEmpty(currentProject)) {
            if (isGlobalMarkerMultiSide()) {
                applyGlobalMarkerPack(savePath, true);
            } else {
                LogUtil.info("ScanManageSdkProcessor.readyScan pgrInScanShowMarkers  selectedFramePoint=" + currentProject);
                boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(currentProject + "/fuse.mkf", Boolean.FALSE, Boolean.TRUE);
                LogUtil.info("ScanManageSdkProcessor.readyScan pgrInScanShowMarkers pgrInScanShowRet=" + pgrInScanShowRet);
                if (pgrInScanShowRet) {
                    ProjectInfoBean markerInfo = ScanProjectBase.buildProjectInfo(currentProject);
                    if (markerInfo != null) {
                        SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(markerInfo));
                    }
                    SharedEventHub.getMarkersShownEvent().postValue(null);
                }
                LogUtil.info("ScanManageSdkProcessor.readyScan subProjectPath = " + savePath);
                String framePath = currentProject;
                boolean canCopyFusedMkf;
                if (!TextUtils.isEmpty(framePath)) {
                    // Supported serials always copy. Others copy only when the reference project
                    // was not scanned with a line-scan serial and its fuse.mkf exists.
                    if (isSerialSupported()) {
                        canCopyFusedMkf = true;
                    } else {
                        // 读取参考项目 .dalnomex 中记录的扫描仪序列号
                        String frameScannerSN;
                        if (!TextUtils.isEmpty(framePath)) {
                            // Derives the .dalnomex file from the last path segment. For example,
                            // "/sd/Projects/Foo" gives "/sd/Projects/Foo/Foo.dalnomex". A path with
                            // no slash, or with only a leading slash, is used unchanged.
                            int lastSlash = framePath.lastIndexOf('/');
                            String dalnomexPath;
                            if (lastSlash > 0) {
                                dalnomexPath = framePath + "/" + framePath.substring(lastSlash + 1) + ".dalnomex";
                            } else {
                                dalnomexPath = framePath;
                            }
                            Revo6Info.ScanInfo frameScanInfo = ScanProjectSdkProcessor.getScanInfo(dalnomexPath);
                            if (frameScanInfo != null && !TextUtils.isEmpty(frameScanInfo.scannerSN)) {
                                frameScannerSN = frameScanInfo.scannerSN;
                            } else {
                                frameScannerSN = "";
                            }
                        } else {
                            frameScannerSN = "";
                        }
                        if (TextUtils.isEmpty(frameScannerSN) || !DeviceModels.isLineScanSerial(frameScannerSN)) {
                            canCopyFusedMkf = FileUtils.fileExists(framePath + "/fuse.mkf");
                        } else {
                            canCopyFusedMkf = false;
                        }
                    }
                } else {
                    canCopyFusedMkf = false;
                }
                if (canCopyFusedMkf) {
                    FileUtils.copyFile(currentProject + "/fuse.mkf", savePath + "/marker_framework.mkf");
                } else {
                    LogUtil.info("[GlobalMarkerPack] legacy skip copy library fuse.mkf → marker_framework");
                }
            }
        }
        // GlobalMarker without state or selection shows the project's own fuse.mkf and records the
        // project as sub-project info.
        if (TextUtils.isEmpty(currentProject) && TextUtils.isEmpty(previousProject)) {
            if (pointCount == ScanMode.GlobalMarker.ordinal()) {
                String mkfPath = savePath + "/fuse.mkf";
                if (FileUtils.fileExists(mkfPath)) {
                    LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  ");
                    boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath);
                    LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  pgrInScanShowRet=" + pgrInScanShowRet);
                    if (pgrInScanShowRet) {
                        ProjectInfoBean markerInfo = ScanProjectBase.buildProjectInfo(savePath);
                        if (markerInfo != null) {
                            SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(markerInfo));
                        }
                        SharedEventHub.getMarkersShownEvent().postValue(null);
                    }
                }
            }
        }

        // Sends the depth range written by the parameter task, or the 120/300 defaults when it
        // wrote none.
        ScanManageSdkProcessor.setMarkDepthRange(markDepthMin, markDepthMax);

        // Home view: continued pop4 parallel-line projects set home and force a point-cloud
        // update, and continued speckle projects with texture do the same. Other pop4
        // parallel-line starts set home and force an update only for single-side global marker.
        if (ret == 0 && newProjectPending) {
            boolean hasSpeckle = (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                 || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE);
            boolean needSetHome = (scanTime == 1) && hasSpeckle;
            if (isParallelLine() && DeviceModels.isPop4Type(scanConfig)) {
                ScanManageSdkProcessor.setHome();
                if (ret == 0 && ScanManageSdkProcessor.hasScanManage()) {
                    ScanManageSdkProcessor.forceUpdatePointCloud();
                    LogUtil.info("[LineScanAccept][ScanReady] post-readyScan setHome+forceUpdate lineScan");
                } else {
                    LogUtil.warn("[FusionGuard] handleReadyScan skip forceUpdate after setHome lineScan ret=" + ret + " hasScanManage=" + ScanManageSdkProcessor.hasScanManage());
                }
            } else if (needSetHome) {
                ScanManageSdkProcessor.setHome();
                if (ret == 0 && ScanManageSdkProcessor.hasScanManage()) {
                    ScanManageSdkProcessor.forceUpdatePointCloud();
                } else {
                    LogUtil.warn("[FusionGuard] handleReadyScan skip forceUpdate speckleColor ret=" + ret + " hasScanManage=" + ScanManageSdkProcessor.hasScanManage());
                }
            }
        } else if (ret == 0 && isParallelLine() && DeviceModels.isPop4Type(scanConfig)) {
            ScanManageSdkProcessor.setHome();
            if (isGlobalMarkerSingleSide() && ScanManageSdkProcessor.hasScanManage()) {
                ScanManageSdkProcessor.forceUpdatePointCloud();
                LogUtil.info("[GMFLOW][ScanReady] post-readyScan setHome+forceUpdate globalMarkerCreate");
            } else {
                LogUtil.info("[LineScanAccept][ScanReady] post-readyScan setHome only reopenMode=" + reopenMode);
            }
        }

        // Failure is reported after the marker steps above, which ran whatever readyScan returned.
        if (ret != 0) {
            LogUtil.info("ScanManageSdkProcessor.readyScan error, ret=" + ret);
            SharedEventHub.getReadyScanFailedEvent().postValue(null);
        }
    }
    /**
     * Reused copy of the whole frame for onFrameFromSdk, reallocated when the length changes.
     */
    public byte[] depthBuffer;
    /**
     * IR plane taken from depthBuffer, frameCount x mode bytes; the full-size preview path
     * overwrites it with the gained values.
     */
    public byte[] colorBuffer;
    /**
     * Depth values for the hand-offset calculation, one per depth pixel.
     */
    public short[] depthShorts;
    public ExposureRetryTimer connection;//断连监控
    {
        // A CountDownTimer runs on the looper of the thread that builds it, so it is built on the
        // main thread whichever thread first asks for the manager.
        BaseApplication.instance.mainHandler.post(() -> connection = new ExposureRetryTimer(this));
    }
    public int framePhase = 0;
    public int frameSkipCount = 0;
    /**
     * Preview frames processed in this window; with lastFrameStamp it gives avgPreviewMs, and each
     * window resets it.
     */
    public int depthFrameIndex;
    public int lastErrorCode = -1;
    public volatile int irThreshold = 0;  // IR 模式下灰度高于该值显示红色
    /**
     * Set by the parameter task to 1.5 for high speed, 2.0 for Z16Y8Y8P marker mode, 4.5 for POP3
     * marker mode, and 1.0 otherwise.
     */
    public float irGain = 1.0f;  // IR 图像灰度增益
    /**
     * Summed preview-drain milliseconds of this window, divided by depthFrameIndex for
     * avgPreviewMs.
     */
    public long lastFrameStamp;

    // ================== 帧率/耗时统计（每 1s 输出一次） ==================

    /** 每 1s 输出一次帧率与耗时统计，与 SDK 帧处理耗时对照 */
    public final void logFrameStats() {
        long now = System.currentTimeMillis();
        // The first call only opens a window. A window shorter than a second returns and keeps
        // counting, and a window with no frames restarts.
        if (lastFrameTime <= 0) {
            resetScanCounters(now);
            return;
        }
        long span = now - lastFrameTime;
        if (span < 1000L) return;
        if (frameCount2 <= 0) {
            resetScanCounters(now);
            return;
        }
        // Example: 1250 ms with 30 frames gives 24.0 fps. 30 frames have 29 gaps, so avgIntervalMs
        // divides accumulatedFrameTime by 29.
        float dt = span / 1000.0f;
        float onFrameFps = frameCount2 / dt;
        float avgOnFrameMs = (float) sumOnFrameMs / frameCount2;
        float avgReceiveMs = (float) elapsedTime / frameCount2;
        float avgSyncPreviewMs = (float) lastReadyTime / frameCount2;
        float avgIntervalMs = frameCount2 > 1 ? (float) accumulatedFrameTime / (frameCount2 - 1) : 0f;
        float avgPreviewMs = depthFrameIndex > 0 ? (float) lastFrameStamp / depthFrameIndex : 0f;
        float sdkAvgProcessMs = ScanManageSdkProcessor.getFrameProcessAvgTime();
        // 目标帧间隔：优先用实际 frameTimeUs
        int effectiveFrameTimeUs = cameraController.frameTimeUs > 0 ? cameraController.frameTimeUs
                : (isParallelLine() ? timeoutMs : 27000);  // lineScan 用 timeoutMs，其他用默认 37fps
        // Example: 27000 µs is a 27.0 ms target, so algoBacklog needs an SDK average above 28.35
        // ms.
        float targetFrameTimeMs = effectiveFrameTimeUs / 1000.0f;
        float distanceNotifyHz = distanceInfoCount / dt;
        // Size of the IR view's frame queue, or 0 without a view.
        int irQueueSize = getCameraView() != null ? getCameraView().getCameraSurface().frameQueue.size() : 0;
        boolean pendingFrame;
        // Takes lock while the caller holds distanceLock.
        synchronized (lock) {
            pendingFrame = frameBuffer != null;
        }
        boolean drainRunningView = drainRunning.get();
        // SDK 算法耗时 > 帧间隔的 1.05 倍视为算法处理不过来（容忍抖动）
        float effectiveAlgoFps = sdkAvgProcessMs > 0 ? (1000.0f / sdkAvgProcessMs) : 0f;
        boolean algoBacklog = sdkAvgProcessMs > 0 && (sdkAvgProcessMs > targetFrameTimeMs * 1.05f);
        boolean javaCallbackHeavy = avgOnFrameMs > 5.0f || avgReceiveMs > 5.0f;
        // 帧泵推进快于算法完成则有背压
        boolean pumpFasterThanAlgo = sdkAvgProcessMs > 0 && avgIntervalMs > 0 && avgIntervalMs < sdkAvgProcessMs * 0.9f;
        // Coalescing counts as heavy when more than a quarter of submits replaced an untaken copy:
        // 11 of 40 gives 44 > 40.
        boolean previewCoalesceHeavy = frameIndex2 > 0 && (depthReadyCount * 4 > frameIndex2);
        boolean backlogLikely = algoBacklog || javaCallbackHeavy || pumpFasterThanAlgo || previewCoalesceHeavy;
        LogUtil.info("[FramePipelineVerify] surface=" + (surfaceType != null ? surfaceType.name() : "null")
                + " res=" + previewWidth + "x" + previewHeight
                + " onFrameFps=" + String.format(Locale.US, "%.1f", onFrameFps)
                + " avgOnFrameMs=" + String.format(Locale.US, "%.1f", avgOnFrameMs)
                + " avgReceiveMs=" + String.format(Locale.US, "%.1f", avgReceiveMs)
                + " avgSyncPreviewMs=" + String.format(Locale.US, "%.1f", avgSyncPreviewMs)
                + " avgIntervalMs=" + String.format(Locale.US, "%.1f", avgIntervalMs)
                + " targetFrameMs=" + String.format(Locale.US, "%.1f", targetFrameTimeMs)
                + " sdkAvgProcessMs=" + String.format(Locale.US, "%.1f", sdkAvgProcessMs)
                + " effectiveAlgoFps=" + String.format(Locale.US, "%.1f", effectiveAlgoFps)
                + " previewSubmit=" + frameIndex2
                + " previewCoalesce=" + depthReadyCount
                + " previewProcessed=" + depthFrameIndex
                + " avgPreviewMs=" + String.format(Locale.US, "%.1f", avgPreviewMs)
                + " distanceNotifyHz=" + String.format(Locale.US, "%.1f", distanceNotifyHz)
                + " irQueue=" + irQueueSize
                + " previewPending=" + pendingFrame
                + " previewDrainRunning=" + drainRunningView
                + " algoBacklog=" + algoBacklog
                + " javaCallbackHeavy=" + javaCallbackHeavy
                + " pumpFasterThanAlgo=" + pumpFasterThanAlgo
                + " previewCoalesceHeavy=" + previewCoalesceHeavy
                + " backlogLikely=" + backlogLikely);
        // startTime is zeroed so the gap spanning this log call is not counted in the next window.
        resetScanCounters(now);
        startTime = 0L;
    }

    /** SDK 帧回调 */
    public final void onFrameFromSdk(ByteBuffer imgData) {
        // Copies the frame into depthBuffer, takes the IR plane into colorBuffer, builds the IR
        // preview (full size, or every fourth pixel each way for parallel line) and queues it. It
        // then computes the hand offset when a hand-stable device is connected and enabled. An
        // empty buffer only logs.
        final int length = imgData.remaining();
        if (length <= 0) {
            // 没有数据
            LogUtil.info("byteBuffer data is null");
        } else {
            if (depthBuffer == null || depthBuffer.length != length) {
                depthBuffer = new byte[length];
                LogUtil.info("onFrameGetFromSdk mFrame");
            }
            imgData.get(depthBuffer);
            // frameCount and mode hold the IR width and height, and previewWidth the depth width,
            // as chosen in selectDeviceSuccess.
            int simpleWidth = this.frameCount;
            int simpleHeight = mode;
            int displayWidth = this.previewWidth;
            if (++framePhase == 1) framePhase = 0;
            int simpleLength = simpleWidth * simpleHeight;
            if (colorBuffer == null || colorBuffer.length != simpleLength) {
                colorBuffer = new byte[simpleLength];
                LogUtil.info("onFrameGetFromSdk mIr");
            }

            if (argbPixels == null || argbPixels.length != colorBuffer.length) {
                argbPixels = new int[colorBuffer.length];
                LogUtil.info("onFrameGetFromSdk mIrRGB");
            }

            if (irModeEnabled) {
                // IR 模式：从帧中取出 IR 数据（跳过前面的深度数据）
                int irSkip = 0;
                // For S64Y8Y8 the IR plane starts after four bytes per pixel; otherwise at offset
                // 0. Example: a 640x512 IR plane skips 1310720 bytes.
                if (getDepthStreamFormat() == FrameFormatType.FRAME_FORMAT_TYPE_S64Y8Y8) {
                    irSkip = simpleLength * 4;
                }
                int copyLen = colorBuffer.length;
                // A short frame copies what fits and zero-fills the rest; with nothing past the
                // skip, the IR plane is all zeros.
                if (irSkip + copyLen > depthBuffer.length) {
                    // 帧数据不足，尽量拷贝可用部分
                    int available = depthBuffer.length - irSkip;
                    if (available > 0) {
                        copyLen = available;
                    } else {
                        irSkip = 0;
                        copyLen = 0;
                    }
                    LogUtil.info("=================pair 帧长不足：mFrame=" + depthBuffer.length
                            + ", mIr=" + colorBuffer.length + ", pos=" + irSkip);
                }
                if (copyLen < colorBuffer.length) {
                    Arrays.fill(colorBuffer, (byte) 0);
                }
                if (copyLen > 0) {
                    System.arraycopy(depthBuffer, irSkip, colorBuffer, 0, copyLen);
                }
            } else {
                // Outside IR mode the IR plane follows the 16-bit depth: cameraIndex times
                // scanCount times 2 bytes, doubled in marker depth mode. With 640x400 that is
                // 512000 bytes, or 1024000; if the plane would run past the end it is read from
                // offset 0.
                int offset = cameraIndex * this.scanCount * 2;  // 取 IR 图像数据的位置
                if (isMarkerDepthMode()) { offset *= 2; }
                int end_id = offset + colorBuffer.length;
                System.arraycopy(depthBuffer, end_id <= depthBuffer.length ? offset : 0, colorBuffer, 0, colorBuffer.length);
            }

            // 帧完整性检查
            if (depthBuffer.length < this.previewWidth * previewHeight * 2) {
                // A frame too short to hold 16-bit depth for the preview size draws nothing and
                // leaves the hand offset unchanged for this frame.
                LogUtil.info("=================显示帧长不足丢弃：mFrame=" + depthBuffer.length + ", need=" + (this.previewWidth * previewHeight * 2));
                return;
            }

            final float scale = 255.f;
            // IR 像素到深度像素的缩放比
            int ratio = simpleWidth / displayWidth;
            // Example: IR 640 wide over depth 320 gives ratio 2, so IR pixel (x, y) reads depth
            // pixel (x/2, y/2) as two little-endian bytes at ((y/2)*320 + x/2)*2.
            Bitmap irBitmap;
            // Parallel-line previews keep every fourth pixel in each direction, so 1280x1024
            // becomes 320x256.
            int decimate = isParallelLine() ? 4 : 1;
            if (decimate <= 1) {
                // loop through all the pixels and process
                for (int i = 0; i < colorBuffer.length; i++) {
                    // Gain is applied, then clamped to 255; values above 128 are shifted by 256 so
                    // the byte cast stores them as two's complement, and reading with & 255
                    // restores them. Example: 100 with gain 2.0 gives 200, stored as -56 and read
                    // back as 200.
                    float v = (colorBuffer[i] & 255) * irGain;
                    v = Math.min(v, scale);
                    if (v > 128.0f) v -= 256.0f;
                    colorBuffer[i] = (byte) (int) v;
                    int scaledX = (i % simpleWidth) / ratio;
                    int scaledY = (i / simpleWidth) / ratio;
                    int rawDepth = (depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 0] & 0xff)
                            + ((depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 1] & 0xff) << 8);
                    // Pixels with depth are coloured: in IR mode red above irThreshold and gray
                    // otherwise, in depth mode red above 250, blue below 40 and gray between.
                    // Pixels without depth are gray at 80 % brightness.
                    if (rawDepth > 0) {
                        if (irModeEnabled) {
                            // IR 模式：灰度超过阈值显示红色，其余灰度图
                            if ((colorBuffer[i] & 255) > irThreshold) {
                                argbPixels[i] = 0xFF_FF_00_00;
                            } else {
                                int gray = (colorBuffer[i] & 255);
                                argbPixels[i] = 0xFF_00_00_00 | (gray << 16) | (gray << 8) | gray;
                            }
                        } else {
                            // 深度模式：亮度选择颜色
                            int intensity = colorBuffer[i] & 255;
                            if (intensity > 250) {
                                argbPixels[i] = 0xFF_FF_00_00;
                            } else if (intensity < 40) {
                                argbPixels[i] = 0xFF_00_00_FF;
                            } else {
                                argbPixels[i] = 0xFF_00_00_00 | ((colorBuffer[i] & 255) << 16) | ((colorBuffer[i] & 255) << 8) | (colorBuffer[i] & 255);
                            }
                        }
                    } else {
                        int gray = (int) ((colorBuffer[i] & 255) * 0.8f);
                        argbPixels[i] = 0xFF_00_00_00 | (gray << 16) | (gray << 8) | gray;
                    }
                }
                // frameCount x mode equals colorBuffer's length, since both come from the same
                // fields.
                irBitmap = Bitmap.createBitmap(argbPixels, this.frameCount, mode, Bitmap.Config.ARGB_8888);
            } else {
                // 并行线扫描：预览图像按 decimate 降采样
                int irWidth = this.frameCount / decimate;
                int irHeightScaled = mode / decimate;
                int totalPixels = irWidth * irHeightScaled;
                if (decimatedPixels == null || decimatedPixels.length != totalPixels) {
                    decimatedPixels = new int[totalPixels];
                    LogUtil.info("onFrameGetFromSdk mPreviewIrRGB decimate=" + decimate);
                }
                int dstIdx = 0;
                for (int y = 0; y < irHeightScaled; y++) {
                    int srcY = y * decimate;
                    for (int x = 0; x < irWidth; x++) {
                        // Source index of the kept pixel; this path does not write the gained
                        // value back into colorBuffer.
                        int i = srcY * simpleWidth + x * decimate;
                        float v = (colorBuffer[i] & 255) * irGain;
                        v = Math.min(v, scale);
                        if (v > 128.0f) v -= 256.0f;
                        int intensity = (byte) (int) v & 0xff;
                        int scaledX = (i % simpleWidth) / ratio;
                        int scaledY = (i / simpleWidth) / ratio;
                        int rawDepth = (depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 0] & 0xff)
                                + ((depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 1] & 0xff) << 8);
                        if (rawDepth > 0) {
                            if (irModeEnabled) {
                                if (intensity > irThreshold) {
                                    decimatedPixels[dstIdx] = 0xFF_FF_00_00;
                                } else {
                                    int gray = intensity;
                                    decimatedPixels[dstIdx] = 0xFF_00_00_00 | (gray << 16) | (gray << 8) | gray;
                                }
                            } else {
                                if (intensity > 250) {
                                    decimatedPixels[dstIdx] = 0xFF_FF_00_00;
                                } else if (intensity < 40) {
                                    decimatedPixels[dstIdx] = 0xFF_00_00_FF;
                                } else {
                                    int gray = intensity;
                                    decimatedPixels[dstIdx] = 0xFF_00_00_00 | (gray << 16) | (gray << 8) | gray;
                                }
                            }
                        } else {
                            int gray = (int) (intensity * 0.8f);
                            decimatedPixels[dstIdx] = 0xFF_00_00_00 | (gray << 16) | (gray << 8) | gray;
                        }
                        dstIdx++;
                    }
                }
                irBitmap = Bitmap.createBitmap(decimatedPixels, irWidth, irHeightScaled, Bitmap.Config.ARGB_8888);
            }

            if (getCameraView() != null) {
                getCameraView().surfaceView.frameQueue.add(irBitmap);
            }

            // ===== 甩手检测（手稳模式）=====
            byte[] mFrame = depthBuffer;
            int dw = previewWidth;
            int dh = previewHeight;

            // The hand offset is computed only when a hand-stable BLE connection exists, is
            // connected, and the manager is enabled.
            boolean handStableEnabled = false;
            String lastHandAddress = HandStableManager.getInstance().getConnectedAddress();
            if (lastHandAddress != null) {
                HandStableConnection handStable = (HandStableConnection) BleManager.getInstance().getConnection(HandStableConnection.class, lastHandAddress);
                if (handStable != null && handStable.connected && HandStableManager.getInstance().isEnabled()) {
                    handStableEnabled = true;
                }
            }
            if (handStableEnabled) {
                // Zmin and Zmax of the current parameter set bound the depths counted as hand;
                // without a table entry nothing is updated.
                ScanParamItem scanParamItem = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(projectName, accuracyMode, surfaceType, scanMode, scanObject);
                if (scanParamItem != null) {
                    int zmin = scanParamItem.getZminRange(), zmax = scanParamItem.getZmaxRange();
                    // angle is +1 for a 90° rotation and -1 otherwise; hand_y is the width for 0°
                    // or 180° and the height for 90° or 270°.
                    int rotate = depthRotateAngle, angle = (rotate % 360 == 90 ? 1 : -1);
                    int hand_y = Math.abs(rotate % 360 / 90) % 2 == 0 ? dw : dh;  // 根据旋转方向取对应的图像尺寸
                    if (depthShorts == null || depthShorts.length != dw * dh) {
                        depthShorts = new short[dw * dh];
                        LogUtil.info("handleWithHandStable mArr");
                    }
                    for (int i = 0; i < dw * dh; i++)
                        depthShorts[i] = (short) ((mFrame[2 * i] & 0xff) | (mFrame[2 * i + 1] & 0xff) << 8);
                    // 计算深度图中在 Zmin-Zmax 范围内手部像素坐标的平均值
                    int centerY = 0;
                    float num = 0.f;
                    // Sums the column, or the row when hand_y is the height, of every pixel whose
                    // scaled depth lies strictly between zmin and zmax.
                    for (int i = 0; i < depthShorts.length; i++) {
                        float depth = depthShorts[i] * depthScale;
                        if (depth > zmin && depth < zmax) {
                            centerY += (hand_y == dh ? i / dw : i % dw);
                            num++;
                        }
                    }
                    // Too few hand pixels resets the offset: fewer than 16000 at width 640 or 4000
                    // at width 320; other widths have no minimum.
                    if ((dw == 640 && num < 16000) || (dw == 320 && num < 4000)) {
                        HandStableManager.getInstance().setHandOffset(0);
                    } else {
                        if (centerY != 0 && num != 0) {
                            // Offset from the image centre: mean coordinate minus half the span.
                            centerY = (int) (centerY / num - hand_y / 2);
                        }
                        // Within 7.5 % of the span the offset is 0; beyond it a square-root curve
                        // scaled to ±100. Example: width 640, rotation 0, mean column 480 gives
                        // 160 > 48, sqrt(160/640*2) = 0.707, offset -70.
                        if (Math.abs(centerY) > hand_y * 0.075) {
                            double hand = centerY > 0 ? Math.sqrt((float) centerY / hand_y * 2.0f) : -Math.sqrt((float) Math.abs(centerY) / hand_y * 2.0f);
                            HandStableManager.getInstance().setHandOffset(angle * (int) (hand * 100));
                        } else
                            HandStableManager.getInstance().setHandOffset(0);
                    }
                }
            }
        }
    }

    /**
     * Starts a fresh project on the attached scanner: NEW_SCAN keeps newProjectPending false, and
     * the null name lets createOrContinueProject generate one. Does nothing without a scanner.
     */
    public final void restartNewScan() {
        LogUtil.info("===============" + scannerInfo);
        if (scannerInfo == null) return;
        reopenMode = ScanReopenMode.NEW_SCAN;
        createOrContinueProject(null);
    }

    /**
     * Stores a finished output folder as the selected sub-project, except for frame scans, and
     * only when the folder holds fuse.mkf.
     */
    public final void persistFrameSubProjectPath(String finalOutputPath) {
        if (TextUtils.isEmpty(finalOutputPath)) return;
        if (Objects.equals(previousProject, "1")) return;
        String mkfPath = finalOutputPath + "/" + "fuse.mkf";
        if (!FileUtils.fileExists(mkfPath)) {
            LogUtil.info("[GlobalMarkerPack] persist SKIP no mkf at " + mkfPath);
            return;
        }
        ProjectInfoBean m = ScanProjectBase.buildProjectInfo(finalOutputPath);
        if (m != null) {
            SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(m));
            LogUtil.info("[GlobalMarkerPack] persist frameSubProjectPath from settings path=" + finalOutputPath);
        }
    }

    /**
     * Checks the camera runtime permission against the top activity. When granted, a
     * PermissionRetryRunnable is posted 4 s later; otherwise a PermissionGrantRunnable is posted
     * at once. Both run on the main handler and receive the device.
     */
    public final void openCameraWhenPermitted(UsbDevice device) {
        Activity topActivity = ActivityTracker.instance.getTopActivity();
        boolean granted = ContextCompat.checkSelfPermission(topActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            BaseApplication.instance
                    .mainHandler
                    .postDelayed(new PermissionRetryRunnable(4, this, device), 4000L);
        } else {
            BaseApplication.instance
                    .mainHandler
                    .post(new PermissionGrantRunnable(this, topActivity, 1, device));
        }
    }

    /** 清除扫描步骤输出的点云/网格及导出文件 */
    public final void clearScanOutputs(ScanStep step) {
        Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
        Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
        Revo6Info.MeshInfo meshInfo1 = ScanProjectSdkProcessor.getMeshInfo(true);
        // Only the Scan step clears anything: the point-cloud record and both mesh records are
        // removed, then .ply, .stl and .obj files directly in the project folder are deleted,
        // leaving subfolders alone, and the project is saved.
        if (step == ScanStep.Scan) {
            if (pointCloudInfo != null) {
                ScanProjectSdkProcessor.removePointCloudInfo(pointCloudInfo.guid);
            }
            if (meshInfo != null) {
                ScanProjectSdkProcessor.removeMeshInfo(meshInfo.guid);
            }
            if (meshInfo1 != null) {
                ScanProjectSdkProcessor.removeMeshInfo(meshInfo1.guid);
            }
            File path = new File(ScanProjectBase.getProjectDir(lastError));
            if (path.exists()) {
                File[] files = path.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.getName().endsWith(".ply") || f.getName().endsWith(".stl") || f.getName().endsWith(".obj")) {
                            f.delete();
                        }
                    }
                }
            }
            ScanProjectSdkProcessor.saveProject();
        }
    }

    /**
     * lineScan：按需创建单线程执行器，并启动预览 drain 任务（同一时间只跑一个）。
     */
    public final void startPreviewDrain() {
        // Created with a double check under lock; the executor is then read again under lock,
        // because stopExecutor may null it between the two steps.
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    // 专用线程工厂
                    executor = Executors.newSingleThreadExecutor(new LinePreviewThreadFactory());
                }
            }
        }
        final Executor finalExecutor;
        synchronized (lock) {
            finalExecutor = executor;
        }
        if (finalExecutor == null) return;
        // drainRunning allows one drain task at a time; a frame arriving while it is set only
        // replaces frameBuffer.
        if (!drainRunning.compareAndSet(false, true)) return;
        try {
            finalExecutor.execute(new PreviewDrainTask(this, 1));
        } catch (RejectedExecutionException e) {
            // executor 已 shutdown，复位 drain 标志
            drainRunning.set(false);
            LogUtil.info("lineScan preview drain rejected: executor shutting down");
        }
    }

    public boolean isZ16Y8Y8PMarker;
    /**
     * When above 0, this is the exposure syncLineLaserExposure feeds, capped at 5 or 10.
     */
    public int rangeStart = -1;

    public int frameCounter;

    public ScannerInfo currentScannerInfo;

    public ScanManageSdkProcessor.JNINotifyUserCallBack scanCallback;

    /**
     * Accuracy mode last accepted by the scanner (setWorkParm returned 0); the accuracy task skips
     * the write when the current mode matches it.
     */
    public AccuracyMode accuracyMode2 = null;

    /**
     * Set to 200, or to 254 for IR-mode speckle stripe, when selectDeviceSuccess starts the
     * stream.
     */
    public volatile int isQuietBack = 0;


    /**
     * Runs the whole device start-up on the calling thread and blocks it with several sleeps and a
     * latch wait. The order is: pick stream sizes, connect once, write parameters (two parallel
     * threads), sdkInit, initScan, ready the project (handleReadyScan), start the frame pipeline,
     * resume the stream, then schedule the ready task. Null input is ignored.
     */
    public final void selectDeviceSuccess(ScannerInfo scannerInfo) {

        // INSPIRE2_2 gets its own stream sizes and the connect low-priority rule below.
        DeviceModel eDeviceType_back = DeviceModel.INSPIRE2_2;
        LogUtil.info("selectDeviceSuccess in---");

        if (scannerInfo == null) {
            return;
        }
        // paused is set while a scanner is attached. Without it, a not-connected ConnectInfo built
        // with '9999' is posted, state32 is reset, and nothing else runs.
        if (!paused) {
            SharedEventHub.getState1().postValue(new ConnectInfo(false, "9999", scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));


            if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                SharedEventHub.getState32().postValue(false);
            }
            return;
        }
        scannerInfo.getFirmwareVersion();
        LogUtil.info("selectDeviceSuccess start");

        // The model and RGB capability come from the serial, and capturing gates all colour
        // handling.
        scanConfig = DeviceModels.getDeviceModel(scannerInfo.getSerial());
        capturing = DeviceModels.hasRgbCamera(scannerInfo.getSerial());

        LogUtil.info("deviceType--" + scanConfig.ordinal() + ";isDeviceRGB=" + capturing);
        SettingsStore.setString("last_scan_device_serial", scannerInfo.getSerial());
        SettingsStore.setLong("last_scan_time", System.currentTimeMillis());

        // getCameraView() must return a view here; for RGB scanners the colour view gets the
        // serial as well.
        getCameraView().getCameraSurface().setSn(scannerInfo.getSerial());
        if(capturing){
            ((CameraView) cameraView.get()).getCameraSurface().setSn(scannerInfo.getSerial());
        }

        // Stream sizes: frameCount x mode is the IR size and previewWidth x previewHeight the
        // depth size. These 640x400 models use full depth size in high accuracy and half size
        // otherwise; MINI2, RANGE2 and HANDY_LOOK2_PRO do the same at 800x600, or 400x300.
        if (scanConfig == DeviceModel.POP2 || scanConfig == DeviceModel.MINI ||
                scanConfig == DeviceModel.OME || scanConfig == DeviceModel.RANGE ||
                scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS ||
                scanConfig == DeviceModel.INSPIRE || scanConfig == DeviceModel.INSPIRE2) {

            frameCount = 640;
            mode = 400;
            scanCount = 640;
            cameraIndex = 400;
            if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                previewWidth = 640;
                previewHeight = 400;
            } else {
                previewWidth = 320;
                previewHeight = 200;
            }
        }else if(scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.HANDY_LOOK2_PRO){
                frameCount = 800;
                mode = 600;
                scanCount = 800;
                cameraIndex = 600;

                if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                    previewWidth = 800;
                    previewHeight = 600;
                } else {
                    previewWidth = 400;
                    previewHeight = 300;
                }
        }else if (scanConfig == eDeviceType_back) {
            frameCount = 640;
            mode = 512;
            scanCount = 640;
            cameraIndex = 512;

            if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                previewWidth = 640;
                previewHeight = 512;
            } else {
                previewWidth = 320;
                previewHeight = 256;
            }
        } else if (DeviceModels.isPop4Type(scanConfig)) {
            //pop4

            if (accuracyMode == AccuracyMode.HighSpeedMode && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {

                // pop4: high-speed full field uses 320x256 depth over 640x512 IR, frame scans and
                // parallel line use 1280x1024 for both, and everything else 640x512.
                previewWidth = 320;
                previewHeight = 256;
                frameCount = 640;
                mode = 512;
                scanCount = 640;
                cameraIndex = 512;
            } else if (Objects.equals(previousProject, "1") || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                previewWidth = 1280;
                previewHeight = 1024;
                frameCount = 1280;
                mode = 1024;
                scanCount = 1280;
                cameraIndex = 1024;
            }else {

                frameCount = 640;
                mode = 512;
                scanCount = 640;
                cameraIndex = 512;
                previewWidth = 640;
                previewHeight = 512;
            }
        }
        else {
            // POP and SENSE_PRO on USB run 320x200 for both; other models use 640x400 IR.
            if (isUsbConnected() && (scanConfig == DeviceModel.POP || scanConfig == DeviceModel.SENSE_PRO)) {
                frameCount = 320;
                mode = 200;
                scanCount = 320;
                cameraIndex = 200;
                previewWidth = 320;
                previewHeight = 200;
            } else {
                frameCount = 640;
                mode = 400;
                scanCount = 640;
                cameraIndex = 400;

                if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                    previewWidth = 640;
                    previewHeight = 400;
                } else {
                    previewWidth = 320;
                    previewHeight = 200;
                }
            }
        }

        LogUtil.info("=================" + frameCount + "," + mode);
        LogUtil.info(new StringBuilder().append("=================").append(projectName).append(",")
                .append(scanProgress).append(",").append(pointCount).append(",").append(fps).toString());
        // Without a table entry, connect gets gain 0 and exposure 5000. The second exposure
        // argument is exposure plus 2000, so the default gives 7000.
        int expTime = 5000;
        ScanParamItem scanparamItem = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(projectName, accuracyMode,
                surfaceType, scanMode, scanObject);
        int depthGain = 0;

        if (scanparamItem != null) {
            depthGain = scanparamItem.getGain();
            expTime = scanparamItem.getExposure();
            LogUtil.info("================depthGain="+depthGain+", gainTime="+ expTime);

        }
        int connectExpTime = expTime + 2000;

        int extParamIn = capturing ? 1 : 0;
        FileUtils.ensureDirectory(PathConfig.PATH_MAIN_PARAM);
        // Sizes go to the SDK before connect.
        CameraSdkProcessor.setWidthAndHeight(previewWidth, previewHeight, frameCount, mode);
        // The first start after monitoring begins connects; later starts, with stopRequested set,
        // only resume the stream.
        if(!stopRequested){
            // Low priority applies only to INSPIRE2_2 when not on USB and outside Fecture mode.
            boolean lowPriority = !isUsbConnected() && scanConfig == eDeviceType_back && scanMode != ScanMode.Fecture;
            DebugLog.d(new StringBuilder().append("CameraSdkProcessor.connect, ").append(PathConfig.PATH_MAIN_PARAM)
                    .append(",").append(depthGain).append(",").append(connectExpTime).append(",").append(expTime)
                    .append(",").append(extParamIn != 0).append(",").append(extParamIn).append(","), lowPriority);
            // The parameter path is passed without its last character, and the accuracy flag is
            // scanProgress == 1.
            ConnectResult connectResult = CameraSdkProcessor.connect(scannerInfo, PathConfig.PATH_MAIN_PARAM.substring(0, PathConfig.PATH_MAIN_PARAM.length() - 1), depthGain, connectExpTime, expTime, extParamIn != 0, extParamIn, scanProgress == 1, lowPriority);
            // A null or non-zero result posts cameraOpenFailedEvent and clears state32. stopRequested stays
            // false, so the next call tries connect again.
            if (connectResult == null || connectResult.getResult() != 0) {
                LogUtil.error("CameraSdkProcessor.connect error");
                SharedEventHub.getCameraOpenFailedEvent().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }

                return;
            }
            LogUtil.info("CameraSdkProcessor.connect, ret=" + connectResult.getResult());
            stopRequested = true;
            // Depth scale and rotation come from the connect result. Gyro support and version
            // start as none and 0 and take the scanner's answers when it gives them.
            depthScale = normalizeDepthScale(connectResult.getDepthScale());
            this.depthRotateAngle = connectResult.getDepthRotateAngle();
            gyroInfo = new GyroInfo();
            gyroInfo.setSupportGyro(false);
            gyroInfo.setGyroVersion(0);
            WorkParm workParm_IsSupportGyro = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_IS_SUPPORT_GYRO);
            if (workParm_IsSupportGyro != null) {
                gyroInfo.setSupportGyro(workParm_IsSupportGyro.isSupportGyro());
            }
            WorkParm workParm_GyroVersion = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_GYRO_VERSION);
            if (workParm_GyroVersion != null) {
                gyroInfo.setGyroVersion(workParm_GyroVersion.getGyroVersion());
            }
            LogUtil.info("has gyroInfo, isSupportGyro=" + gyroInfo.isSupportGyro() + ";gyroVersion=" + gyroInfo.getGyroVersion());
            LogUtil.info(new StringBuilder().append("CameraSdkProcessor.connect, ret=")
                    .append(connectResult.getResult()).append(";depthScale=").append(this.depthScale)
                    .append(", depthRotateAngle=").append(this.depthRotateAngle).toString());
            // A one-second pause after connect, before any parameter is written.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            LogUtil.info("CameraSdkProcessor.createNewProject");
            // The early resume is skipped for the back-scan page and for parallel line, which
            // resume further down after lamps and frame time are set.
            if (!CommonConfig.isBackScanPage && !isParallelLine()) {
                NewCameraMgr mgr = getInstance();
                CameraSdkProcessor.resumeDataStream();
                mgr.streaming = true;
            } else {
                LogUtil.info("selectDeviceSuccess skip early resumeDataStream, backScan="
                        + CommonConfig.isBackScanPage + " lineScan=" + isParallelLine());
            }
        }
        DebugLog.d(new StringBuilder().append("check isFinishPage "), ready);
        // On a finishing page, start-up stops after connect, without writing parameters or
        // initialising the scan.
        if (ready) {
            LogUtil.info("check isFinishPage true, return");
        } else {

            // highPerformance is recomputed by the format check for pop4 and stays false for other
            // models.
            highPerformance = false;
            checkNeedSwitchDepthStreamFormat();

            // notNeedLoadSetting skips the parameter writes, sending only RGB auto exposure when
            // it is on, and clears needResetScanConfig.
            if (CommonConfig.notNeedLoadSetting) {
                LogUtil.info("notNeedLoadSetting  start");

                if (capturing) {
                    if (CommonConfig.isRgbAutoExposure) {
                        WorkParm workParm = new WorkParm();
                        workParm.setAutoExposureValue(1f);
                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm);
                    }
                }

                LogUtil.info("notNeedLoadSetting  start 111");
                CommonConfig.needResetScanConfig = false;
                LogUtil.info("[GainSync][VERIFY] selectDeviceSuccess SKIP setCameraParams "
                        + "(notNeedLoadSetting=true, isSimple branch disabled) surface="
                        + surfaceType + " opened=" +isCameraOpened + " fetchedStream="
                        +isPreviewing);
            }else {
            LogUtil.info("setCameraParams checkChangeAccuracyMode start");
            // Two tasks write parameters in parallel, the accuracy mode and all the rest. The
            // latch is sized for both, and this thread waits on it and then pauses 500 ms.
            LatchHolder latchHolder = LatchHolder.SingletonHolder.instance;
            Runnable[] tasks = {
                    new Runnable() {
                        @Override
                        public void run() {
                            // A null accuracy mode writes nothing.
                            if (accuracyMode != null) {
                                if (accuracyMode == accuracyMode2) {
                                    LogUtil.info("checkChangeAccuracyMode lastCameraAccuracyMode and eAccuracyMode is the same, return");
                                } else {
                                    LogUtil.info("checkChangeAccuracyMode start");
                                    WorkParm workParm = new WorkParm();
                                    switch (accuracyMode) {
                                        case FastMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_LOW);
                                            break;
                                        case HighAccuracyMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_HIGH);
                                            break;
                                        case HighSpeedMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_HIGH_SPEED);
                                            break;
                                    }
                                    // accuracyMode2 records the mode only when the scanner accepts
                                    // it, so a refused write is retried on the next start.
                                    int  ret = CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_ACCURACY_MODE, workParm);
                                    if(ret == 0){
                                        accuracyMode2 = accuracyMode;
                                    }
                                    LogUtil.info("CameraSdkProcessor.setworkParm ret=" + ret);
                                    LogUtil.info("checkChangeAccuracyMode end");

                                }
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                            // True when no frame has been seen yet.
                            isBeforeStream = !isCameraOpened && !isPreviewing;

                            LogUtil.info("setCameraParams start " + false + ", " + projectName + ", " +
                                    accuracyMode + ", " + scanMode + ", " + scanObject);
                            DebugLog.d(new StringBuilder().append("[GainSync][VERIFY] setCameraParams BEGIN beforeStream=")
                                    .append(isBeforeStream).append(" opened=").append(isCameraOpened)
                                    .append(" fetchedStream=").append(isPreviewing).append(" surface=").append(surfaceType)
                                    .append(" fmt=").append(getDepthStreamFormat())
                                    .append(" depthAuto=").append(CommonConfig.isDepthAutoExposure)
                                    .append(" needResetScanConfig=").append(CommonConfig.needResetScanConfig)
                                    .append(" notNeedLoadSetting="), CommonConfig.notNeedLoadSetting);
                            ScanParamItem scanparamItem = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(projectName, accuracyMode,
                                    surfaceType, scanMode, scanObject);
                            do {
                                // Without a table entry no depth parameter is written;
                                // do-while(false) lets break skip the rest.
                                if (scanparamItem == null) {
                                    LogUtil.info("setCameraParams start scanparamItem is null ");
                                    break;
                                }

                                LogUtil.info("setCameraParams start 111 " + scanparamItem);
                                boolean curSimple = false;
                                // Digital zoom support is queried except for pop4 speckle
                                // surfaces, where curSimple stays false.
                                if (!(DeviceModels.isPop4Type(scanConfig) && (
                                        surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                                                || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE))) { //pop4 speckle
                                    WorkParm workParam_IsSupportDigitalZoom = CameraSdkProcessor.getWorkParm(
                                            WorkType.WORK_TYPE_DEPTH,
                                            ParmType.SCANNER_PARAM_TYPE_IS_SUPPORT_DIGITAL_ZOOM);
                                    curSimple = workParam_IsSupportDigitalZoom != null && workParam_IsSupportDigitalZoom.isSupportDigitalZoom();
                                }

                                boolean hasCurDepthExposure = CommonConfig.curDepthExposure != null;
                                int sdkApplyGain = 0;
                                String gainSrc = "";
                                // On a reset request or without a stored exposure, the table gain
                                // becomes the stored exposure (gain2x instead when zoom is
                                // supported, the scale is 2 and gain2x > 0); otherwise the stored
                                // exposure is reapplied. Example: gain 30 and gain2x 45 at 2x zoom
                                // give 45.
                                if (CommonConfig.needResetScanConfig || !hasCurDepthExposure) {
                                    if (!curSimple || CommonConfig.depthDigitalScale != 2 || scanparamItem.getGain2x() <= 0) {
                                        sdkApplyGain = scanparamItem.getGain();
                                        gainSrc = "scanparamItem.gain";
                                    } else {
                                        sdkApplyGain = scanparamItem.getGain2x();
                                        gainSrc = "scanparamItem.gain2x";
                                    }

                                    CommonConfig.curDepthExposure = new DepthExposureBean(sdkApplyGain, true);
                                } else {
                                    sdkApplyGain = CommonConfig.curDepthExposure.getExposure();
                                    gainSrc = "curDepthExposure(filled="+ CommonConfig.curDepthExposure.getFilled()+")";
                                }

                                DebugLog.d(new StringBuilder().append("[GainSync][VERIFY] setCameraParams applyDepthGain gain=")
                                        .append(sdkApplyGain).append(" source=").append(gainSrc)
                                        .append(" tableExposure=").append(scanparamItem.getExposure())
                                        .append(" opened=").append(isCameraOpened).append(" fetchedStream="), isPreviewing);

                                LaserParamController.Holder.INSTANCE.applyDepthGain(sdkApplyGain,false);

                                LogUtil.info("[SpeckleAE][CFG] setCameraParams startDepthAutoExpose="
                                        + scanparamItem.getStartDepthAutoExpose()
                                        + " isDepthAutoExposure=" + CommonConfig.isDepthAutoExposure
                                        + " sn=" + projectName
                                        + " accuracy=" + accuracyMode
                                        + " surface=" + surfaceType + "(" + surfaceType.name() + ")"
                                        + " mode=" + scanMode + "(" + scanMode.name() + ")"
                                        + " object=" + scanObject + "(" + scanObject.name() + ")"
                                        + " gain=" + scanparamItem.getGain()
                                        + " exposure=" + scanparamItem.getExposure());
                                // A table that asks for depth auto exposure turns the global flag
                                // on; this task never turns it off.
                                if (scanparamItem.getStartDepthAutoExpose() && !CommonConfig.isDepthAutoExposure) {
                                    CommonConfig.isDepthAutoExposure = true;
                                }
                                // ROI auto exposure follows the updated flag and the chosen
                                // surface.
                                applyRoiAutoExposure();

                                WorkParm workParmExposure = new WorkParm();
                                float sdkApplyExp = scanparamItem.getExposure();
                                // The exposure uses exposure2x under the same zoom rule as the
                                // gain.
                                if (curSimple && CommonConfig.depthDigitalScale == 2 && scanparamItem.getExposure2x() > 0) {
                                    sdkApplyExp = scanparamItem.getExposure2x();
                                }
                                workParmExposure.setExposure(sdkApplyExp);
                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_EXPOSURE, workParmExposure);
                                LogUtil.info("setCameraParams PARAM_TYPE_EXPOSURE " + workParmExposure.getExposure());

// Depth range.
                                WorkParm workParmDepthRange = new WorkParm();
                                MaxMinRange maxMinRange = new MaxMinRange();
                                DepthRangeBean curDepthRangeInfo = CommonConfig.curDepthRangeInfo;
                                // Depth range: the user's filled range wins, otherwise the table's
                                // Zmin and Zmax. The values are kept in markDepthMin/Max for
                                // setMarkDepthRange in handleReadyScan.
                                if (curDepthRangeInfo == null || !curDepthRangeInfo.getFilled()) {
                                    markDepthMin = scanparamItem.getZmin();
                                    markDepthMax = scanparamItem.getZmax();
                                } else {
                                    markDepthMin = CommonConfig.curDepthRangeInfo.getStartValue();
                                    markDepthMax = CommonConfig.curDepthRangeInfo.getEndValue();
                                }
                                maxMinRange.setMin(markDepthMin);
                                maxMinRange.setMax(markDepthMax);
                                workParmDepthRange.setMaxMinRange(maxMinRange);
                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_DEPTH_RANGE, workParmDepthRange);


                                LogUtil.info(new StringBuilder()
                                        .append("setCameraParams success, 33333 --7s gain:").append(scanparamItem.getGain())
                                        .append(", zmin:").append(markDepthMin).append(", zmax:").append(markDepthMax).toString());

                                if (capturing) {
                                    String fversioName = "";
                                    ConnectInfo connectInfo = CommonConfig.connectInfo;
                                    if (connectInfo != null && connectInfo.getFirmwareVersion() != null) {
                                        fversioName = CommonConfig.connectInfo.getFirmwareVersion();
                                    }
                                    // White balance is written only when the firmware supports it.
                                    // Auto mode pauses 1 s; manual mode also writes the stored
                                    // value when it is filled.
                                    if (FirmwareFeatures.supportsWhiteBalance(scanConfig, fversioName)) {
                                        if (CommonConfig.isRgbAutoWhiteBalance) {
                                            WorkParm workParm4 = new WorkParm();
                                            workParm4.setAutoWhiteBalance(1f);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.SCANNER_PARAM_TYPE_AUTO_WHITEBALANCE, workParm4);
                                            LogUtil.info("setCameraParams rgb auto wb mode:1");

                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            WorkParm workParm4 = new WorkParm();
                                            workParm4.setAutoWhiteBalance(0);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.SCANNER_PARAM_TYPE_AUTO_WHITEBALANCE, workParm4);
                                            LogUtil.info("setCameraParams rgb auto wb mode:0");
                                            RgbWhiteBalanceBean curRgbWhiteBalance = CommonConfig.curRgbWhiteBalance;
                                            if (curRgbWhiteBalance != null && curRgbWhiteBalance.getFilled()) {
                                                WorkParm workParm6 = new WorkParm();
                                                workParm6.setWhiteBalance(curRgbWhiteBalance.getValue());
                                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB,
                                                        ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE, workParm6);
                                                LogUtil.info("setCameraParams rgb wb value:" + curRgbWhiteBalance.getValue());

                                            }
                                        }
                                    }

                                    LogUtil.info("setCameraParams====isRgbAutoExposure====111111111");
                                    // RGB exposure is either auto on, or auto off plus a manual
                                    // value mapped from 0..100 into the scanner's reported range.
                                    if (CommonConfig.isRgbAutoExposure) {
                                        WorkParm workParm5 = new WorkParm();
                                        workParm5.setAutoExposureValue(1f);
                                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm5);
                                    } else {

                                        WorkParm workParm5 = new WorkParm();
                                        workParm5.setAutoExposureValue(0);
                                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm5);


                                        if (CommonConfig.curRgbExposure != null) {

                                            WorkParm workParm_ExpRange = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE_RANGE);
                                            if (workParm_ExpRange != null && workParm_ExpRange.getMaxMinRange() != null) {

                                                MaxMinRange maxMinRangeExpRange = workParm_ExpRange.getMaxMinRange();

                                                int expValue = CommonConfig.curRgbExposure.getExposure();
                                                // 基础值为最小曝光加 0.1
                                                float baseValue = maxMinRangeExpRange.getMin() + 0.1f;
                                                // Example: range 1..101 with stored 50 gives base
                                                // 1.1 and 1.1 + 0.5 × 99.9 = 51.05.
                                                float value = baseValue + ((expValue) / 100.0f) * (maxMinRangeExpRange.getMax() - baseValue);

                                                WorkParm workParm2 = new WorkParm();

                                                workParm2.setExposure(value);
                                                LogUtil.info("setCameraParams rgb maxMinRange " + maxMinRangeExpRange.getMin() + ", " + maxMinRangeExpRange.getMax());

                                                LogUtil.info("setCameraParams rgb PARAM_TYPE_EXPOSURE " + value);

                                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE, workParm2);
                                            }

                                        }
                                    }
                                }
                                LogUtil.info("======isSimple======11111111");

                                // POP and SENSE_PRO skip the fusion, threshold and fringe
                                // settings.
                                if (scanConfig != DeviceModel.POP && scanConfig != DeviceModel.SENSE_PRO) {
                                    // Non-pop4 models, and pop4 full field: dark and head objects
                                    // take multi-frame fusion from the table and other objects
                                    // turn it off; the background threshold is always sent.
                                    if (!DeviceModels.isPop4Type(scanConfig) || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                                        //黑色、头发 按参数打开多帧
                                        if (scanObject == ScanObject.dark || scanObject == ScanObject.head) {
                                            WorkParm workParm3 = new WorkParm();
                                            workParm3.setMultiframeFusion(scanparamItem.getMultiFrameFusion() == 1);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_MULTIFRAME_FUSION, workParm3);
                                        } else {
                                            WorkParm workParm3 = new WorkParm();
                                            workParm3.setMultiframeFusion(false);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_MULTIFRAME_FUSION, workParm3);
                                        }

                                        WorkParm workParm7 = new WorkParm();
                                        workParm7.setBackgroundThreshold(scanparamItem.getThreshold());
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_BACKGROUND_THRESHOLD, workParm7);

                                    }

                                    // Non-pop4 fringe: multi-depth white-added in Fecture mode,
                                    // standard white-added otherwise, and 3freq4step at high
                                    // speed. INSPIRE2_2 at high speed also sets frame time 7000.
                                    if (!DeviceModels.isPop4Type(scanConfig)) {
                                        //重置条纹模式
                                        WorkParm workParmType = new WorkParm();
                                        workParmType.setFringePatternType(scanMode == ScanMode.Fecture ? FringePatternType.FRINGE_PATTERN_TYPE_MULTI_DEPTH_WHITE_ADDED : FringePatternType.FRINGE_PATTERN_TYPE_STANDARD_WHITE_ADDED);
                                        if (accuracyMode == AccuracyMode.HighSpeedMode) {
                                            workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI_DEPTH);
                                        }
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_FRINGE_PATTERN, workParmType);

                                        if (scanConfig == DeviceModel.INSPIRE2_2 && accuracyMode == AccuracyMode.HighSpeedMode) {
                                            WorkParm workParm7 = new WorkParm();
                                            workParm7.setFrametime(7000);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_FRAMETIME, workParm7);

                                        }
                                    } else {
                                        // pop4 full field in Z16Y8Y8 sets the fringe by scan mode,
                                        // and high speed overrides it.
                                        FrameFormatType depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();

                                        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE &&
                                                depthStreamFormat == FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {

                                            WorkParm workParmType = new WorkParm();
                                            if (pointCount == ScanMode.Fecture.ordinal() ||
                                                    pointCount == ScanMode.Texture.ordinal()) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_MULTI_DEPTH_WHITE_ADDED);

                                            } else if (pointCount == ScanMode.Marker.ordinal() || pointCount == ScanMode.GlobalMarker.ordinal()) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_STANDARD_WHITE_ADDED);
                                            }

                                            if (accuracyMode == AccuracyMode.HighSpeedMode) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI_DEPTH);
                                            }
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_FRINGE_PATTERN, workParmType);
                                        }
                                    }

                                }

                                // These models switch the RGB LED with the texture flag and post
                                // its state; MINI2 uses the often-bright mode.
                                if (scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS || scanConfig == DeviceModel.MINI2 ||
                                        scanConfig == DeviceModel.INSPIRE || scanConfig == DeviceModel.INSPIRE2 || scanConfig == DeviceModel.INSPIRE2_2 ||
                                        scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.HANDY_LOOK2_PRO) {

                                    if (NewCameraMgr.getInstance().scanTime == 1) {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_RGB);
                                        ledParam.setMode(scanConfig == DeviceModel.MINI2 ? LedCtrlMode.LED_CTRL_MODE_OFTEN_BRIGHT : LedCtrlMode.LED_CTRL_MODE_OPEN);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        SharedEventHub.getState36().postValue(true);
                                    } else {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_RGB);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_CLOSE);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        SharedEventHub.getState36().postValue(false);
                                    }
                                }

                                // MINI2 opens the IR LED in marker mode and sets the RGB luminance
                                // to 10.
                                if (scanConfig == DeviceModel.MINI2) {
                                    if (isMarkerMode()) {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_IR);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        ((UnPeekLiveData) SharedEventHub.isOn1.getValue()).postValue(Boolean.TRUE);
                                    }


                                    WorkParm workParm_Led = new WorkParm();
                                    LedParam ledParam = new LedParam();
                                    ledParam.setType(LedType.LED_TYPE_RGB);
                                    ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                    ledParam.setLuminance(10);
                                    workParm_Led.setLedParam(ledParam);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                }

                                // pop4 lamp set-up by surface, with 20 ms pauses between writes.
                                // The RGB auto-exposure maximum is 4000 in Texture mode and 9000
                                // otherwise.
                                if (DeviceModels.isPop4Type(scanConfig)) { //pop4
                                    WorkParm workParm_MaxExp = new WorkParm();
                                    workParm_MaxExp.setUiRGBAutoExposureMaxExp(pointCount == ScanMode.Texture.ordinal() ? 4000 : 9000);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_RGB_AE_MAX_EXP, workParm_MaxExp);
                                    try {
                                        Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE){
                                        if(pointCount == ScanMode.Fecture.ordinal() || pointCount == ScanMode.Texture.ordinal()){
                                            NewCameraMgr.openLaser();
                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Marker modes on full field open the IR LED, then close
                                        // the laser for frame scans and open it otherwise.
                                        if(ScanMode.Marker.ordinal()== pointCount || ScanMode.GlobalMarker.ordinal() == pointCount){
                                            WorkParm workParmType = new WorkParm();
                                            LedParam ledParam = new LedParam();
                                            ledParam.setType(LedType.LED_TYPE_IR);
                                            ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);
                                            workParmType.setLedParam(ledParam);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmType);
                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if(Objects.equals(previousProject,"1")){
                                                NewCameraMgr.closeLaser();
                                            }else {
                                                NewCameraMgr.openLaser();
                                            }

                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Modes other than Fecture and Texture also turn off
                                        // projector control in the work parameters.
                                        if(pointCount != ScanMode.Fecture.ordinal() && pointCount != ScanMode.Texture.ordinal()){
                                            WorkParm workParmrojector = new WorkParm();
                                            workParmrojector.setProjectorCtrlInWP(false);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_PROJECTOR_SWITCH_IN_WP, workParmrojector);
                                        }

                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE){
                                        // Speckle opens the laser and sets its luminance to 80.
                                        NewCameraMgr.openLaser();
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_LASER);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                        ledParam.setLuminance(80);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE){

                                        // Speckle stripe sets a trigger interval of 18000 and
                                        // laser luminance 80.
                                        WorkParm workParmType = new WorkParm();
                                        workParmType.setTriggerInterval(18000);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_TRIGGER_INTERVAL, workParmType);

                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_LASER);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                        ledParam.setLuminance(80);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE){
                                        // Parallel line sets the lamps unless in Texture mode,
                                        // with the laser closed for single-side global marker,
                                        // then applies the line-scan frame time.
                                        if(pointCount != ScanMode.Texture.ordinal()) {
                                            boolean single = isGlobalMarkerSingleSide();
                                            applyPcLamps(!single);
                                        }

                                        applyExposureForSurface();
                                    }

                                    // The pop4 RGB LED follows Texture mode.
                                    if (pointCount == ScanMode.Texture.ordinal()) {
                                        RgbCameraSettingHandle.Companion.openRGBLedOfPOP4();
                                        SharedEventHub.getState36().postValue(true);
                                    } else {
                                        RgbCameraSettingHandle.Companion.closeRGBLedOfPOP4();
                                        SharedEventHub.getState36().postValue(false);
                                    }
                                }

                                if ((scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.RANGE2)) {
                                    WorkParm workParm8 = new WorkParm();
                                    workParm8.setAlgoSetGradient(60);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_ALGO_SET_GRADIENT, workParm8);
                                }

                                // Marker modes may switch the IR LED to times mode after turning
                                // off projector control. For MINI2, model codes 1AA, 1AB and 1H4
                                // count as new version; MINI2 times are 1000 for those codes or
                                // 1500 in Z16Y8Y8P, and 5000 in other formats. Other models use
                                // 1000.
                                if (isMarkerMode()) {
                                    boolean isZ16Y8Y8P = CameraSdkProcessor.getDepthStreamFormat() == FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                                    boolean isNewVersion = scanConfig == DeviceModel.POP3_PLUS;
                                    int times = 1000;
                                    if (scanConfig == DeviceModel.MINI2) {
                                        String projectNum = DeviceModels.getModelCode(projectName);
                                        boolean isLegacy = TextUtils.equals(projectNum, "1AA") || TextUtils.equals(projectNum, "1AB") ||
                                                TextUtils.equals(projectNum, "1H4");

                                        if (isLegacy) {
                                            isNewVersion = true;
                                        }

                                        if (isZ16Y8Y8P) {
                                            times = isLegacy ? 1000 : 1500;
                                        } else {
                                            times = 5000;
                                        }
                                    }

                                    // reset is on for new-version scanners, or for the listed
                                    // models when the format is Z16Y8Y8P.
                                    boolean reset = isNewVersion;
                                    if ((scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.INSPIRE ||
                                            scanConfig == DeviceModel.INSPIRE2 || scanConfig == DeviceModel.INSPIRE2_2 ||
                                            scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.POP3) &&
                                            isZ16Y8Y8P) {
                                        reset = true;
                                    }


                                    if (reset) {
                                        WorkParm workParmrojector = new WorkParm();
                                        workParmrojector.setProjectorCtrlInWP(false);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_PROJECTOR_SWITCH_IN_WP, workParmrojector);
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_IR);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_TIMES);
                                        ledParam.setTimesValue(times);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }
                                }
                                boolean isPop3Marker = (scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS) && isMarkerMode();
                                boolean isHigh = accuracyMode == AccuracyMode.HighSpeedMode;
                                isZ16Y8Y8PMarker = isMarkerDepthMode();
                                DebugLog.d(new StringBuilder().append("getDepthStreamFormat 22222222---7s")
                                        .append(CameraSdkProcessor.getDepthStreamFormat().name())
                                        .append(", isZ16Y8Y8PMarker:"), isZ16Y8Y8PMarker);
                                // IR gain priority: high speed 1.5, then Z16Y8Y8P marker 2.0, then
                                // POP3 marker 4.5, else 1.0. onFrameFromSdk multiplies IR values
                                // by it.
                                irGain = 1.0f;
                                if (isHigh) {
                                    irGain = 1.5f;
                                } else if (isZ16Y8Y8PMarker) {
                                    irGain = 2.0f;
                                } else if (isPop3Marker) {
                                    irGain = 4.5f;
                                }

                                LogUtil.info("irGrayFactor " + irGain);
                                CameraSdkProcessor.setIrGrayRatio(irGain);
                                CameraSdkProcessor.setIsMarkerMode(isMarkerMode());


                                // Clears the reset request and stamps the time that the
                                // first-frame log reports.
                                CommonConfig.needResetScanConfig = false;
                                lastSetParamsTime = System.currentTimeMillis();

                                DepthExposureBean depthExposureBean = CommonConfig.curDepthExposure;
                                int gainSnapshot = depthExposureBean != null ? depthExposureBean.getExposure() : -1;
                                LogUtil.info("setCameraParams end");
                                LogUtil.info("[GainSync][VERIFY] setCameraParams END beforeStream=" + isBeforeStream +
                                                " opened=" + isCameraOpened + " fetchedStream=" + isPreviewing +
                                                " surface=" + surfaceType + " curGain=" + gainSnapshot +
                                                " depthAuto=" + CommonConfig.isDepthAutoExposure +
                                                " wallMs=" + lastSetParamsTime);
                            }while(false);
                        }
                    }


            };
            LogUtil.info("开始执行");

            latchHolder.latch = new CountDownLatch(2);
            for (int i = 0; i < tasks.length; i++) {
                Runnable runnable = tasks[i];
                new Thread(new CountDownRunnable(runnable)).start();
            }
            try {
                latchHolder.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.info("结束执行");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.info("setCameraParams checkChangeAccuracyMode finish");
            }

            // Each long step is followed by a finishing-page check.
            if(ready){
                return;
            }

            // An sdkInit failure raises the same cameraOpenFailedEvent/state32 signals as a connect failure.
            int algoResult = ScanManageSdkProcessor.sdkInit(gppCallback);
            LogUtil.info("ScanManageSdkProcessor.sdkInit ret=" + algoResult);

            if(algoResult != 0){
                LogUtil.info("ScanManageSdkProcessor.init error, ret=" + algoResult);
                SharedEventHub.getCameraOpenFailedEvent().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }
                return;
            }

            if(ready){
                return;
            }

            String orbPath = "";
            boolean supportSpeckleGpu = false;
            // HD serials enable the speckle GPU path; Texture mode also needs rgbd_orb.bow, copied
            // from assets when missing.
            if (DeviceModels.isHdSerial(projectName)) {
                supportSpeckleGpu = true;
                if (pointCount == ScanMode.Texture.ordinal()) {
                    orbPath = PathConfig.PATH_MAIN + "rgbd_orb.bow";
                    if (!FileUtils.fileExists(orbPath)) {
                        FileUtils.copyAssetFile(BaseApplication.instance, PathConfig.PATH_MAIN, "rgbd_orb.bow");
                    }
                }
            }

            // Drops any leftover preview frame and records the sizes chosen above.
            initStreamBuffers();


            int rgbWidth = 0;
            int rgbHeight = 0;
            // The RGB size stays 0x0 when the SDK reports none.
            StreamSize streamSizeRgb = CameraSdkProcessor.getStreamSize(WorkType.WORK_TYPE_RGB);
            if(streamSizeRgb!=null){
                rgbWidth = streamSizeRgb.getWidth();
                rgbHeight = streamSizeRgb.getHeight();

                LogUtil.info("rgbStreamSize width : " + rgbWidth + ", height : " + rgbHeight );
            }

            String filePath = FileUtils.getMarkerDetectModelPath(BaseApplication.instance);
            String programFileFolder = FileUtils.getComputeShaderPath(BaseApplication.instance);

            HashMap<String, String> param = new HashMap<>();
            param.put("project_path", getProjectDir(lastError));
            String paramPath = PathConfig.PATH_MAIN_PARAM;
            String snPrefix = DeviceModels.getModelCode(projectName);
            int surfaceIndex = depthFormat;
            int modeIndex = pointCount;
            if (paramPath == null || paramPath.isEmpty()) {
                paramPath = PathConfig.PATH_MAIN_PARAM;
            }
            // The parameter folder switches to a surface, mode and model subfolder only when that
            // folder holds camparam.bin, camparam.yaml or Pl.bin.
            String subDir = ScanHelper.resolveColorByCode(surfaceIndex, modeIndex, snPrefix);
            if (subDir != null && !subDir.isEmpty()) {
                String candidateDir = ScanHelper.joinPath(paramPath, subDir);
                // 子目录中有标定文件时才使用
                if (new File(candidateDir + "/camparam.bin").exists()
                        || new File(candidateDir + "/camparam.yaml").exists()
                        || new File(candidateDir + "/Pl.bin").exists()) {
                    paramPath = candidateDir;
                }
            }
            param.put("param_path", paramPath);
            param.put("depth_zmax", String.valueOf(getDefaultZmaxRange()));
            depthScale = normalizeDepthScale(depthScale);
            param.put("depth_scale", String.format(Locale.US, "%.6f", depthScale));
            param.put("rgb_align_depth", "" + 0);
            param.put("rgb_background", "" + scanTime);
            BaseApplication appContext = SettingsStore.app;
            param.put("export_format", "" + 0);
            param.put("depth_width", "" + previewWidth);
            param.put("depth_height", "" + previewHeight);
            param.put("ir_width", "" + frameCount);
            param.put("ir_height", "" + mode);
            param.put("support_gyro", gyroInfo.isSupportGyro() ? "1" : "0");
            param.put("gyro_version", gyroInfo.getGyroVersion() + "");
            param.put("rgb_width", "" + rgbWidth);
            param.put("rgb_height", "" + rgbHeight);
            param.put("scanner_name", scannerInfo.getSerial());
            param.put("scan_accuracy", "" + scanProgress);
            param.put("scan_mode", "" + pointCount);
            param.put("scan_object", "" + fps);
            param.put("scan_texture", "" + scanTime);
            param.put("marker_radius", "" + maxRetry);
            param.put("surface_type", "" + depthFormat);
            param.put("rgbd_bow_file_path", orbPath);
            param.put("xfeat_model_path", FileUtils.getXfeatModelPath(BaseApplication.instance));
            param.put("high_perf_phone", highPerformance ? "1" : "0");
            param.put("support_speckle_gpu_algo", supportSpeckleGpu ? "1" : "0");
            param.put("nn_marker_model_path", filePath);
            param.put("compute_shader_path", programFileFolder);
            // Frame scans send GlobalMarker mode with regist mode 1.
            if(Objects.equals(previousProject,"1")){
                param.put("scan_mode",String.valueOf(ScanMode.GlobalMarker.ordinal()));
                param.put("marker_regist_mode", "1");
                param.put("double_eye_frame_scan_state", "1");

            }else if(!TextUtils.isEmpty(previousProject)){
                param.put("double_eye_frame_scan_state", previousProject);
            }
            // Initialises the scan with the depth rotation and notifyCallback; a non-zero result
            // posts the open failure and returns.
            int number = ScanManageSdkProcessor.initScan(param, depthRotateAngle, false, true,0,0,0,notifyCallback);


            LogUtil.info("ScanManageSdkProcessor.initScan ret=" + number);
            if(number!=0){
                LogUtil.info("ScanManageSdkProcessor.initScan error, ret=" + number);
                SharedEventHub.getCameraOpenFailedEvent().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }
                return;
            }
            // From here on, frames reach receiveData.
            this.isScanInitialized = true;

            int modelColor = SettingsStore.getInt(0, "modelColorType");
            ModelShaderColor modelShaderColor = ModelShaderColor.getMode(modelColor);
            ScanManageSdkProcessor.setScanModelShaderColor(modelShaderColor);

            int modelMaterialType = SettingsStore.getInt(1, "modelMaterialType");
            ModelShaderMaterial modelShaderMaterial = ModelShaderMaterial.getMode(modelMaterialType);
            ScanManageSdkProcessor.setScanModelShaderMaterial(modelShaderMaterial);

            // The scan session is set up; the project is readied for it before frames are fed.
            handleReadyScan();

            if (ready) {
                return;
            }

            // The start flag is raised after handleReadyScan has readied the project.
            startFramePipeline();
            if (!ready) {
                isQuietBack = 200;
                boolean isPop4Speckle = DeviceModels.isPop4Type(scanConfig) && (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE ||
                                surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE||
                                isParallelLine()||
                                Objects.equals(previousProject,"1") );


                // IR display mode for pop4 speckle, stripe, parallel-line and frame scans.
                irModeEnabled = isPop4Speckle;
                if (irModeEnabled && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                    isQuietBack = 254;
                }

                depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();

                DebugLog.d(new StringBuilder().append("======================"), isPreviewing);
                // Cleared right before the 25 s watchdog is reposted; any frame in that time sets
                // it again and keeps the watchdog quiet.
                isPreviewing = false;
                BaseApplication.instance.mainHandler.removeCallbacks(exposureCheckTask);
                BaseApplication.instance.mainHandler.postDelayed(exposureCheckTask,25000);

                // pop4 parallel line pauses if streaming, sets frame time and lamps, then resumes,
                // so the stream restarts with both applied.
                if(DeviceModels.isPop4Type(scanConfig) && isParallelLine()){
                    if(streaming) {
                        NewCameraMgr.getInstance().pauseStream();
                        LogUtil.info("[LineScanAccept] getCameraFrameData pause before T2");
                    }
                    applyExposureForSurface();
                    if(pointCount != ScanMode.Texture.ordinal()) {
                        boolean single = isGlobalMarkerSingleSide();
                        applyPcLamps(!single);
                    }
                    LogUtil.info("[LineScanAccept][T2/reapplyBeforeOpenStream] lineScan lamps+L1");
                    NewCameraMgr mgr = NewCameraMgr.getInstance();
                    CameraSdkProcessor.resumeDataStream();
                    mgr.streaming = true;
                    LogUtil.info("[LineScanAccept] getCameraFrameData resume after T2");
                }else if(CommonConfig.isBackScanPage || !streaming) {
                    NewCameraMgr mgr = NewCameraMgr.getInstance();
                    CameraSdkProcessor.resumeDataStream();
                    mgr.streaming = true;
                    LogUtil.info("getCameraFrameData resumeDataStream before getDataStream backScan="
                            + CommonConfig.isBackScanPage);
                }

                LogUtil.info("[GainSync][VERIFY] getCameraFrameData start"
                        + " surface=" + surfaceType
                        + " fmt=" + getDepthStreamFormat()
                        + " lastSetCameraParamsBeforeStream=" + isBeforeStream
                        + " msSinceSetCameraParams=" + (lastSetParamsTime > 0 ? System.currentTimeMillis() - lastSetParamsTime : -1));
                // FrameDataTask runs on its own thread; the get-stream flag is set after a pause
                // of 500 ms when settings were skipped, or 1000 ms otherwise.
                new Thread(new FrameDataTask(this)).start();

                boolean isimple = CommonConfig.notNeedLoadSetting;
                try {
                    if (isimple) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                CameraSdkProcessor.setGetStreamFlag(true);
                LogUtil.info(new StringBuilder()
                        .append("[GainSync][VERIFY] getCameraFrameData after setGetStreamFlag (NOT streamReady; wait firstFrame) fetchedStream=")
                        .append(isPreviewing).append(" opened=").append(isCameraOpened).append(" sleepMs=").append(CommonConfig.notNeedLoadSetting ? 500 : 1000).toString());
                if (CommonConfig.isBackScanPage) {
                    CommonConfig.isBackScanPage = false;
                    LogUtil.info("getCameraFrameData clear isBackScanPage");
                }
                SharedEventHub.getState32().postValue(false);

                // Each start gets a new id from lastOperationTime, passed to ScanReadyTask with
                // the delay: 1000 ms for a continued parallel-line project, 250 ms otherwise, and
                // at least 500 ms for single-side global-marker line scans.
                final long myRequestId = ++lastOperationTime;
                boolean lineScanPending = isParallelLine() && newProjectPending;
                long delay = lineScanPending ? 1000 : 250;
                if (isGlobalMarkerSingleSide() && isParallelLine()) {
                    delay = Math.max(delay, 500);
                }
                final long finalDelay = delay;
                BaseApplication.instance.mainHandler.postDelayed(new ScanReadyTask(this,myRequestId, finalDelay), finalDelay);


                DebugLog.d(new StringBuilder().append("=======getCameraFrameData"), isPreviewing);


            }
            // When settings were loaded, the stored depth gain is applied once more after the
            // stream starts.
            if (!CommonConfig.notNeedLoadSetting){
                DepthExposureBean depthExposureBean = CommonConfig.curDepthExposure;
                if(depthExposureBean != null){
                    int gain = depthExposureBean.getExposure();
                    LaserParamController.Holder.INSTANCE.applyDepthGain(gain,false);
                }
            }

            // notNeedLoadSetting applies to one start only.
            if (CommonConfig.notNeedLoadSetting) {
                CommonConfig.notNeedLoadSetting = false;
            }

            LogUtil.info("selectDeviceSuccess end");
        }
    }
    public String deviceId;
    public final Object stateLock = new Object();
    public int lastState = -1;

    /**
     * Feeds line auto exposure with its exposure and laser level. Exposure is rangeStart when
     * above 0, else the stored exposure (1 when none), capped at 5 on RANGE3_PRO or 10 otherwise,
     * and raised to at least 1. Laser is lastRangeEnd capped at the maximum, else the controller's
     * level. Example: RANGE3_PRO with no range and stored 8 feeds 5.
     */
    public final void syncLineLaserExposure() {
        int max = scanConfig == DeviceModel.RANGE3_PRO ? 5 : 10;
        DepthExposureBean curDepthExposure = CommonConfig.curDepthExposure;
        int exp = rangeStart > 0
                ? Math.min(max, rangeStart)
                : Math.min(max, curDepthExposure != null
                ? curDepthExposure.getExposure() : 1);
        int laser = lastRangeEnd > 0
                ? Math.min(LaserParamController.getMaxLaserLum(), lastRangeEnd)
                : LaserParamController.Holder.INSTANCE.getLaserLevel();
        CameraSdkProcessor.syncLineLaserAutoExposureFeed(Math.max(1, exp), laser);
    }

    /**
     * Indexes 1..7 raise the two grid intervals in turn: (1,1), (1,2), (2,2), (2,3), (3,3), (3,4),
     * (4,4), that is ((index+1)/2, index/2+1). Any other index does nothing.
     */
    public static void setFdGridIntervalByIndex(NewCameraMgr mgr, int index) {
        LogUtil.info("setFDGridIntervalByIndex =" + index);
        switch (index) {
            case 1:
                ScanManageSdkProcessor.setFDGridInterval(1, 1);
                break;
            case 2:
                ScanManageSdkProcessor.setFDGridInterval(1, 2);
                break;
            case 3:
                ScanManageSdkProcessor.setFDGridInterval(2, 2);
                break;
            case 4:
                ScanManageSdkProcessor.setFDGridInterval(2, 3);
                break;
            case 5:
                ScanManageSdkProcessor.setFDGridInterval(3, 3);
                break;
            case 6:
                ScanManageSdkProcessor.setFDGridInterval(3, 4);
                break;
            case 7:
                ScanManageSdkProcessor.setFDGridInterval(4, 4);

                break;
        }
    }

    public static float normalizeDepthScale(float depthScale) {
        // Fall back to 0.1 when the scale is not finite or below 0.005.
        if (Float.isFinite(depthScale) && depthScale >= 0.005f) {
            return depthScale;
        }
        // Example: NaN or 0.001 become 0.1, while 0.0625 is kept.
        float fallback = 0.1f;
        LogUtil.warn("normalizeDepthScaleForSdk raw=" + depthScale + " -> " + fallback);
        return fallback;
    }

    /**
     * Writes a LASER close command through setWorkParm.
     */
    public static void closeLaser() {
        WorkParm workParm = new WorkParm();

        LedParam ledParam = new LedParam();

        ledParam.setType(LedType.LED_TYPE_LASER);
        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_CLOSE);
        workParm.setLedParam(ledParam);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
        LogUtil.info("open laser!");
    }

    /**
     * Creates the shared instance on first call; construction posts the timer build to the main
     * handler, so connection stays null until that post runs.
     */
    public static NewCameraMgr getInstance() {
        if (instance == null)
            instance = new NewCameraMgr();
        return instance;
    }

    /**
     * Returns the pitch from the scan info when above 0.05, otherwise from the first .dalnomex
     * file listFiles returns in the folder, otherwise 0, which callers treat as unset.
     */
    public static double getPointPitch(String currentProject, Revo6Info.ScanInfo info) {
        if (info != null && info.scanPreviewPointPitch > 0.05) {
            return info.scanPreviewPointPitch;
        }
        if (TextUtils.isEmpty(currentProject)) {
            return 0;
        }
        File file = new File(currentProject);
        File[] files = file.listFiles(new DalnomexFileFilter());
        if (files != null && files.length > 0) {
            DalnomexFileParser.ScanData scanData = DalnomexFileParser.parseFile(files[0]);
            if (scanData != null && scanData.previewPointPitch > 0.05) {
                return scanData.previewPointPitch;
            }
        }
        return 0;
    }

    /**
     * True when no connect info has been posted, the scanner is not connected, or it is connected
     * other than by USB.
     */
    public static boolean isUsbDisconnected() {
        ConnectInfo newState = SharedEventHub.getConnectInfo().getValue();
        return newState == null || !newState.isConnected() || newState.getConnectMode() != ConnectMode.CONNECT_MODE_USB;
    }

    public static void openLaser() {
        WorkParm workParm = new WorkParm();

        LedParam ledParam = new LedParam();

        ledParam.setType(LedType.LED_TYPE_LASER);
        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);
        workParm.setLedParam(ledParam);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
        LogUtil.info("open laser!");
    }

    public static void openIrLed() {
        WorkParm workParm = new WorkParm();LedParam ledParam = new LedParam();ledParam.setType(LedType.LED_TYPE_IR);ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);workParm.setLedParam(ledParam);CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
    }

    /**
     * 20 ms pause; an interrupt restores the interrupt flag and ends the pause early.
     */
    public static void sleepShort() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Drops the pending copy and shuts the drain executor down under lock. drainRunning is
     * cleared, so the next startPreviewDrain builds a new executor and can schedule again.
     */
    public final void stopExecutor() {
        synchronized (lock) {
            frameBuffer = null;
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
        drainRunning.set(false);
    }

    /**
     * connection is null until the main-thread post from the initializer has run.
     */
    public final void cancelTimer() {
        if (connection != null) {
            Log.d("Monitor", "cancle-------timer---");
            connection.cancel();
        }
    }

    /**
     * The SDK session flag is true exactly when pointCount is the GlobalMarker ordinal.
     */
    public final void setGlobalMarkerSessionActive() {
        ScanManageSdkProcessor.setGlobalMarkerScanSessionActive(pointCount == ScanMode.GlobalMarker.ordinal());
    }

    /**
     * Only turns texture on (Texture mode, not parallel line, not a frame scan); it never turns it
     * off.
     */
    public final void applyTextureFlag() {
        if (pointCount != ScanMode.Texture.ordinal()) return;
        if (depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) return;
        if (Objects.equals(previousProject, "1")) return;
        scanTime = 1;
        SettingsStore.setHasColor(true);
    }

    /**
     * Parallel line only: 25000 µs for single-side global marker, 27000 µs otherwise.
     */
    public final void applyExposureForSurface() {
        if (!isParallelLine()) return;
        setFrameTime(isGlobalMarkerSingleSide() ? 25000 : 27000);
    }

    /**
     * Single-side means GlobalMarker mode with state '1'.
     */
    public final boolean isGlobalMarkerSingleSide() {
        return pointCount == ScanMode.GlobalMarker.ordinal()
                && Objects.equals(previousProject, "1");
    }

    /**
     * Multi-side means GlobalMarker mode, any state but '1', a selected frame point and a
     * supported serial.
     */
    public final boolean isGlobalMarkerMultiSide() {
        return pointCount == ScanMode.GlobalMarker.ordinal()
                && !Objects.equals(previousProject, "1")
                && !TextUtils.isEmpty(currentProject)
                && isSerialSupported();
    }

    public final boolean isSerialSupported() {
        // The serial is taken from connectedCameraId first, then from scannerInfo, then from the
        // last serial posted to the event hub.
        String serial = connectedCameraId;
        if (TextUtils.isEmpty(serial) && scannerInfo != null) serial = scannerInfo.getSerial();
        if (TextUtils.isEmpty(serial)) {
            serial = SharedEventHub.getScannerSerial().getValue();
        }
        return DelayUtil.isSupportedSn(serial);
    }

    public final boolean isParallelLine() {
        return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE;
    }

    public final boolean isParallelLineSupported() {
        return DeviceModels.isPop4Type(scanConfig) && isParallelLine();
    }

    /**
     * pop4 only: speckle, stripe or parallel line; this gates the timing statistics and distance
     * counting.
     */
    public final boolean isSpeckleOrParallel() {
        if (!DeviceModels.isPop4Type(scanConfig)) return false;
        ScanSurfaceType surfaceType = this.surfaceType;
        return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE
                || isParallelLine();
    }

    /**
     * State '1' decides the GlobalMarkerLibrary prefix in project paths.
     */
    public final boolean isGlobalMarkerModeOne() {
        return Objects.equals(previousProject, "1");
    }

    /**
     * Reopens a named project in the given mode, CONTINUE_SCAN when null. Nothing happens without
     * a scanner or a name, and FROM_DETAIL leaves reopenPending as it is.
     */
    public final void openContinueScan(String projectName, ScanReopenMode mode) {
        LogUtil.info("=============== openCameraContinueScan reopenMode=" + mode + " " + scannerInfo);
        if (scannerInfo == null)
            return;
        if (TextUtils.isEmpty(projectName))
            return;
        reopenMode = mode != null ? mode : ScanReopenMode.CONTINUE_SCAN;

        if (reopenMode == ScanReopenMode.CONTINUE_SCAN || reopenMode == ScanReopenMode.NEW_SCAN) {
            reopenPending = false;
        }
        createOrContinueProject(projectName);
    }

    /**
     * Starts a new statistics window at now; logFrameStats calls it with distanceLock held.
     */
    public final void resetScanCounters(long now) {
        lastFrameTime = now;
        frameCount2 = 0;
        sumOnFrameMs = 0;
        elapsedTime = 0;
        lastReadyTime = 0;
        accumulatedFrameTime = 0;
        frameIndex2 = 0;
        depthReadyCount = 0;
        depthFrameIndex = 0;
        lastFrameStamp = 0;
        distanceInfoCount = 0;
    }

    /**
     * Reset to 0 by resetScanData.
     */
    public int scanSessionState;
    public int highThresholdLevel = -1;
    public int lowThresholdLevel = -1;
    public boolean isAppForegroundNow = true;
    public boolean enabled = true;
    public boolean disconnected;
    /**
     * Activity passed to startMonitor.
     */
    public WeakReference<Activity> activityRef;
    /** Pro licence of the connected scanner; nothing sets it, so a scan click takes the non-pro path. */
    public boolean isPro;
    /** 1 when the scanner runs in the time-limited scan mode; nothing sets it. */
    public int scanLimitMode;

    public static boolean isUsbConnected() {
        return !isUsbDisconnected();
    }

    public final ArrayList<ScannerCallback> getScannerList() {
        return scannerList;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }

    /**
     * The page-finishing flag that selectDeviceSuccess checks after each long step.
     */
    public final boolean isFinishing() {
        return ready;
    }

    public final void setFinishing(boolean finishing) {
        ready = finishing;
    }

    public final boolean isReopenPending() {
        return reopenPending;
    }

    /**
     * previousProject carries the double-eye frame scan state sent to initScan ("1" single-side
     * global marker, "2" ...).
     */
    public final String getDoubleEyeFrameScanState() {
        return previousProject;
    }

    public final void setDoubleEyeFrameScanState(String state) {
        previousProject = state;
    }

    public final String getState() {
        return previousProject;
    }

    public final void setState(String state) {
        previousProject = state;
    }

    public final String getPath() {
        return currentProject;
    }

    public final String getProjectPath() {
        return currentProject;
    }

    public final void setProjectPath(String path) {
        currentProject = path;
    }

    public final String getProjectPath(String projectName) {
        return getProjectDir(projectName);
    }

    /** Colour frames are drawn into cameraView, IR and depth frames into activeCameraView. */
    public final WeakReference<CameraView> getRgbCameraViewRef() {
        return cameraView;
    }

    public final void setRgbCameraViewRef(WeakReference<CameraView> ref) {
        cameraView = ref;
    }

    public final WeakReference<CameraView> getDepthCameraViewRef() {
        return activeCameraView;
    }

    public final void setDepthCameraViewRef(WeakReference<CameraView> ref) {
        activeCameraView = ref;
    }

    public final void setProcessPaused(boolean paused) {
        streamPaused = paused;
    }

    /**
     * Stops and saves the scan that ran before the preview restart; destroy() then tears down the
     * stream.
     */
    public final void destroyPreviousScanV2() {
        LogUtil.info("destroyPreviousScanV2");
        stopScanning();
    }

    /**
     * Drops a frame left from the previous connection and records the stream sizes chosen for
     * this device (depth preview, IR = frameCount x mode).
     */
    public final void initStreamBuffers() {
        synchronized (lock) {
            frameBuffer = null;
        }
        depthSize = new int[]{previewWidth, previewHeight};
        irSize = new int[]{frameCount, mode};
    }

    /**
     * Raises the SDK start flag; selectDeviceSuccess calls it after handleReadyScan.
     */
    public final void startFramePipeline() {
        LogUtil.info("setStartStreamFlag");
        CameraSdkProcessor.setStartStreamFlag();
        streamStarted = true;
    }

    /**
     * Starts the camera SDK once (SdkInitTask: sdkInit, attach callback, USB receiver); the flag
     * is cleared again by monitorStopRunnable.
     */
    public final void startMonitor(WeakReference<Activity> activity) {
        activityRef = activity;
        // A pending teardown is cancelled first, so reopening soon after a stop keeps the SDK
        // running instead of starting it again.
        BaseApplication.instance.mainHandler.removeCallbacks(monitorStopRunnable);
        if (!isMonitoring) {
            LogUtil.info("startMonitor start");
            isMonitoring = true;
            new Thread(new SdkInitTask(this)).start();
        }
    }

    /**
     * Opens the preview: the SDK is started if it is not yet, and frames are let through. The
     * caller's job then runs restartNewScan once a scanner is attached.
     */
    public final void openCamera(WeakReference<Activity> activity) {
        LogUtil.info("openCamera " + scannerInfo);
        startMonitor(activity);
        connected = true;
        disconnected = false;
    }

    public final void openCameraOnConnect(WeakReference<Activity> activity) {
        LogUtil.info("openCameraOnConnect");
        openCamera(activity);
    }

    public final void openCameraNewGlobalMarkerProject(WeakReference<Activity> activity) {
        LogUtil.info("openCameraNewGlobalMarkerProject");
        openCamera(activity);
    }

    // Names the screens use for fields this class keeps under other names.
    // previousProject: the double-eye frame scan state / global-marker flow flag ("", "1", "2").

    public final String getFlowMode() {
        return previousProject;
    }

    public final void setFlowMode(String value) {
        previousProject = value;
    }

    public final String getGlobalMarkerFlag() {
        return previousProject;
    }

    public final void setGlobalMarkerFlag(String value) {
        previousProject = value;
    }

    public final String getGlobalMarkerId() {
        return previousProject;
    }

    public final void setGlobalMarkerId(String value) {
        previousProject = value;
    }

    public final String getScanType() {
        return previousProject;
    }

    public final void setScanType(String value) {
        previousProject = value;
    }

    public final String getScanFrameFromModel() {
        return previousProject;
    }

    public final void setScanFrameFromModel(String value) {
        previousProject = value;
    }

    /** The group a new project scanned from the model library goes into (read as lastWarning). */
    public final String getScanGroupName() {
        return lastWarning;
    }

    public final void setScanGroupName(String value) {
        lastWarning = value;
    }

    public final String getScanState() {
        return previousProject;
    }

    public final void setScanState(String value) {
        previousProject = value;
    }

    public final String getModeFlag() {
        return previousProject;
    }

    public final String getOnePicFlag() {
        return previousProject;
    }

    public final String getProjectKind() {
        return previousProject;
    }

    public final String getCameraMode() {
        return previousProject;
    }

    public final String getPendingFlowCode() {
        return previousProject;
    }

    // currentProject: the selected frame point (sub-project) path.

    public final String getSelectedFramePointPath() {
        return currentProject;
    }

    public final void setSelectedFramePointPath(String value) {
        currentProject = value;
    }

    public final String getPendingPath() {
        return currentProject;
    }

    public final void setPendingPath(String value) {
        currentProject = value;
    }

    public final String getMarkerPath() {
        return currentProject;
    }

    public final void setMarkerPath(String value) {
        currentProject = value;
    }

    public final String getMarkerSubProjectPath() {
        return currentProject;
    }

    public final void setMarkerSubProjectPath(String value) {
        currentProject = value;
    }

    public final String getLocalSettingProjectDir() {
        return currentProject;
    }

    public final void setLocalSettingProjectDir(String value) {
        currentProject = value;
    }

    public final String getMarkerProjectName() {
        return currentProject;
    }

    public final void setMarkerProjectName(String value) {
        currentProject = value;
    }

    // lastError: the current project name.

    public final String getCurrentProjectName() {
        return lastError;
    }

    public final String getCurrentProjectPath() {
        return lastError;
    }

    public final String getCurrentWorkType() {
        return lastError;
    }

    public final String getProject() {
        return lastError;
    }

    // connectedCameraId: the serial of the attached scanner; projectName: the serial the scan
    // parameters are taken for.

    public final String getConnectedSerial() {
        return connectedCameraId;
    }

    public final String getConnectedSerialNum() {
        return connectedCameraId;
    }

    public final String getConnectedScannerSN() {
        return connectedCameraId;
    }

    public final String getSerialNum() {
        return connectedCameraId;
    }

    public final String getSerialNumber() {
        return connectedCameraId;
    }

    public final String getSelectedCameraId() {
        return connectedCameraId;
    }

    public final String getFallbackSerial() {
        return projectName;
    }

    public final int getSurfaceTypeIndex() {
        return depthFormat;
    }

    // scanning is the single-picture mode flag, streaming is set once the data stream is resumed,
    // paused is set while the attached scanner is connected (cameraChangeCallback).

    public final boolean isOnePicMode() {
        return scanning;
    }

    public final void setOnePicMode(boolean value) {
        scanning = value;
    }

    public final boolean isStreamResumed() {
        return streaming;
    }

    public final void setStreamResumed(boolean value) {
        streaming = value;
    }

    public final boolean isCameraConnected() {
        return paused;
    }

    public final boolean isDeviceConnected() {
        return paused;
    }

    /** scanTime is the texture flag sent to initScan as rgb_background and scan_texture. */
    public final boolean isColorEnabled() {
        return scanTime == 1;
    }

    public final void setColorEnabled(boolean enabled) {
        scanTime = enabled ? 1 : 0;
    }

    /**
     * Same result as clampPitch.
     */
    public static double normalizePreviewPointPitch(double pitch) {
        return clampPitch(pitch);
    }

    /** The frame limit of a project (the "st table" size) follows the device memory. */
    public final int getStTableNum() {
        return getMemoryBasedLimit();
    }

    public final void undo() {
        ScanManageSdkProcessor.undoScan();
    }

    public final void redo() {
        ScanManageSdkProcessor.redoScan();
    }

    /** Leaves the IR display mode that selectDeviceSuccess turns on for pop4 speckle and line scans. */
    public final void switchToRgbMode() {
        irModeEnabled = false;
    }

    /** Stops the stream as destroy() does, without tearing down the scan. */
    public final void stopCameraPreview() {
        LogUtil.info("setStopStreamFlag");
        if (CameraSdkProcessor.setStopStreamFlag() == 0) {
            pauseStream();
        }
    }
}
