package com.garvevo.revoscan.logic;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import app.ble.gatt.HandStableConnection;
import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.core.ScanParamRepository;
import app.display.FileUtils2;
import app.scan.process.ExposureRetryTimer;
import app.scan.process.LaserExposureCallback;
import app.scan.process.LinePreviewThreadFactory;
import ble.manager.BleManager;
import ble.manager.HandStableManager;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanReopenMode;

import json.JsonParser;
import listener.FrameRateListener;
import permission.PermissionGrantRunnable;
import permission.PermissionRetryRunnable;
import task.PreviewDrainTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns SDK frames into preview bitmaps, logs frame-rate and timing statistics, computes the hand
 * offset for hand-stable mode, and runs the line-scan preview drain.
 */
public final class NewCameraMgr extends ScanProjectBase {

    public byte[] frameBuffer;
    public byte[] depthBuffer;
    public byte[] colorBuffer;
    public int[] argbPixels;
    public int[] argbPixels2;
    public short[] depthShorts;
    public int[] decimatedPixels;
    public ExposureRetryTimer connection;
    public final SpeckleFrameRateChecker cameraController = new SpeckleFrameRateChecker(
            new androidx.appcompat.view.a_2(), new FrameRateListener(this, 7), new LaserExposureCallback(this));
    public float depthScale;
    public int depthRotateAngle;
    /**
     * Default 27000 us per frame is about 37 fps (1,000,000 / 27000 ≈ 37.0); logFrameStats uses it
     * as the target interval for line scans.
     */
    public volatile int timeoutMs = 27000;  // 每帧时间（us）
    public ExecutorService executor;
    public ScannerInfo scannerInfo;

    public final Object lock = new Object();
    public final AtomicBoolean drainRunning = new AtomicBoolean(false);  // drain 是否在跑（lineScan 专用）
    public boolean markerFrameReady = false;
    public int framePhase = 0;
    public int frameSkipCount = 0;
    public int depthReadyCount;
    public int depthFrameIndex;
    public int lastErrorCode = -1;
    public int lastMarker = -1;
    public volatile boolean irModeEnabled = false;
    public volatile int irThreshold = 0;  // IR 模式下灰度高于该值显示红色
    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN;
    public float irGain = 1.0f;  // IR 图像灰度增益
    /** 帧率统计：本周期收到的帧数 */
    public int frameCount2;
    public long startTime;
    public int frameIndex2;
    public long elapsedTime;
    /** 帧率统计：相邻帧 onFrameGetFromSdk 的间隔累加（ms），用于算 avgIntervalMs */
    public long accumulatedFrameTime;
    public long lastFrameStamp;
    public long lastReadyTime;
    public long lastFrameTime;
    /** 本周期 onFrameGetFromSdk 每帧钟时累计（ms），用于算 avgOnFrameMs */
    public long sumOnFrameMs;
    /** 帧率统计：本周期距离通知次数 */
    public int distanceInfoCount;

    // ================== 帧率/耗时统计（每 1s 输出一次） ==================

    /** 每 1s 输出一次帧率与耗时统计，与 SDK 帧处理耗时对照 */
    public final void logFrameStats() {
        // Statistics cover the window since lastFrameTime, and every counter is cleared together
        // by resetScanCounters.
        long now = System.currentTimeMillis();
        // The first call only sets the window start, so nothing is logged until a full window
        // exists.
        if (lastFrameTime <= 0) {
            resetScanCounters(now);
            return;
        }
        long span = now - lastFrameTime;
        // Counters keep accumulating until at least one second has passed, so each log line covers
        // at least 1 s.
        if (span < 1000L) return;
        // An empty window restarts without logging, which also keeps the per-frame averages below
        // from dividing by zero.
        if (frameCount2 <= 0) {
            resetScanCounters(now);
            return;
        }
        float dt = span / 1000.0f;
        float onFrameFps = frameCount2 / dt;
        float avgOnFrameMs = (float) sumOnFrameMs / frameCount2;
        float avgReceiveMs = (float) elapsedTime / frameCount2;
        float avgSyncPreviewMs = (float) lastReadyTime / frameCount2;
        // N frames give N-1 intervals between them, hence the divisor; a single frame has no
        // interval and yields 0.
        float avgIntervalMs = frameCount2 > 1 ? (float) accumulatedFrameTime / (frameCount2 - 1) : 0f;
        float avgPreviewMs = depthFrameIndex > 0 ? (float) lastFrameStamp / depthFrameIndex : 0f;
        float sdkAvgProcessMs = ScanManageSdkProcessor.getFrameProcessAvgTime();
        // 目标帧间隔：优先用实际 frameTimeUs
        int effectiveFrameTimeUs = cameraController.frameTimeUs > 0 ? cameraController.frameTimeUs
                : (isParallelLine() ? timeoutMs : 27000);  // lineScan 用 timeoutMs，其他用默认 37fps
        // Target interval comes from the real frameTimeUs when known, for example 27000 us gives
        // 27.0 ms.
        float targetFrameTimeMs = effectiveFrameTimeUs / 1000.0f;
        float distanceNotifyHz = distanceInfoCount / dt;
        int irQueueSize = getCameraView() != null ? getCameraView().getCameraSurface().bitmapQueue.size() : 0;
        boolean pendingFrame;
        // frameBuffer is shared with the preview drain, so it is read under the same lock.
        synchronized (lock) {
            pendingFrame = frameBuffer != null;
        }
        boolean drainRunningView = drainRunning.get();
        // SDK 算法耗时 > 帧间隔的 1.05 倍视为算法处理不过来（容忍抖动）
        float effectiveAlgoFps = sdkAvgProcessMs > 0 ? (1000.0f / sdkAvgProcessMs) : 0f;
        // 5% tolerance absorbs jitter: with a 27.0 ms target, an SDK average of 29 ms exceeds
        // 28.35 ms and counts as backlog, 28 ms does not.
        boolean algoBacklog = sdkAvgProcessMs > 0 && (sdkAvgProcessMs > targetFrameTimeMs * 1.05f);
        boolean javaCallbackHeavy = avgOnFrameMs > 5.0f || avgReceiveMs > 5.0f;
        // 帧泵推进快于算法完成则有背压
        boolean pumpFasterThanAlgo = sdkAvgProcessMs > 0 && avgIntervalMs > 0 && avgIntervalMs < sdkAvgProcessMs * 0.9f;
        // True when more than a quarter of submitted previews were coalesced, for example 11
        // coalesced out of 40 submitted (44 > 40).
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
        resetScanCounters(now);
        // startTime is cleared in addition to the reset counters.
        startTime = 0L;
    }

    /** SDK 帧回调 */
    public final void onFrameFromSdk(ByteBuffer imgData) {
        // Only the bytes between position and limit are consumed; the buffer's position ends at
        // its limit.
        final int length = imgData.remaining();
        if (length <= 0) {
            // 没有数据
            LogUtil.info("byteBuffer data is null");
        } else {
            // Buffers are reallocated only when the frame size changes and are reused otherwise,
            // so their old contents are overwritten in place.
            if (depthBuffer == null || depthBuffer.length != length) {
                depthBuffer = new byte[length];
                LogUtil.info("onFrameGetFromSdk mFrame");
            }
            imgData.get(depthBuffer);
            // frameCount serves as the IR image width here.
            int simpleWidth = this.frameCount;
            int simpleHeight = irHeight;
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
                if (getDepthStreamFormat() == FrameFormatType.FRAME_FORMAT_TYPE_S64Y8Y8) {
                    // In this format the IR plane follows depth data four bytes per IR pixel, for
                    // example 640x400 IR skips 1,024,000 bytes.
                    irSkip = simpleLength * 4;
                }
                int copyLen = colorBuffer.length;
                // A short frame copies what is available, and the rest of colorBuffer is
                // zero-filled so no data from an earlier frame remains; if nothing is available,
                // the whole image is zeroed.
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
                // Offset of this camera's IR slice; it doubles in marker depth mode, and a slice
                // that would run past the frame end is read from offset 0 instead.
                int offset = cameraIndex * this.scanCount * 2;  // 取 IR 图像数据的位置
                if (isMarkerDepthMode()) { offset *= 2; }
                int end_id = offset + colorBuffer.length;
                System.arraycopy(depthBuffer, end_id <= depthBuffer.length ? offset : 0, colorBuffer, 0, colorBuffer.length);
            }

            // 帧完整性检查
            if (depthBuffer.length < this.previewWidth * previewHeight * 2) {
                // The depth lookups below read two bytes per preview pixel, so a frame shorter
                // than previewWidth * previewHeight * 2 would index past the end. The IR copy
                // above has already been made when this returns.
                LogUtil.info("=================显示帧长不足丢弃：mFrame=" + depthBuffer.length + ", need=" + (this.previewWidth * previewHeight * 2));
                return;
            }

            final float scale = 255.f;
            // IR 像素到深度像素的缩放比
            int ratio = simpleWidth / displayWidth;
            Bitmap irBitmap;
            // Line scans sample every 4th pixel on both axes; other modes draw every pixel.
            int decimate = isParallelLine() ? 4 : 1;
            if (decimate <= 1) {
                // loop through all the pixels and process
                for (int i = 0; i < colorBuffer.length; i++) {
                    // Gain output is clamped to 255 before the byte cast so it cannot wrap; the
                    // value stored here reads back as 0..255 with & 255.
                    float v = (colorBuffer[i] & 255) * irGain;
                    v = Math.min(v, scale);
                    if (v > 128.0f) v -= 256.0f;
                    colorBuffer[i] = (byte) (int) v;
                    int scaledX = (i % simpleWidth) / ratio;
                    int scaledY = (i / simpleWidth) / ratio;
                    // Depth is little-endian 16-bit at the IR pixel's position scaled down by
                    // ratio, for example IR (101, 50) with ratio 2 reads preview pixel (50, 25).
                    int rawDepth = (depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 0] & 0xff)
                            + ((depthBuffer[scaledY * displayWidth * 2 + scaledX * 2 + 1] & 0xff) << 8);
                    // Pixels without depth (0) are drawn as gray dimmed to 80%, whatever the mode.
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
                irBitmap = Bitmap.createBitmap(argbPixels, this.frameCount, irHeight, Bitmap.Config.ARGB_8888);
            } else {
                // 并行线扫描：预览图像按 decimate 降采样
                int irWidth = this.frameCount / decimate;
                int irHeightScaled = irHeight / decimate;
                // For example, a 1280x800 IR image becomes 320x200, which is 64000 pixels.
                int totalPixels = irWidth * irHeightScaled;
                if (decimatedPixels == null || decimatedPixels.length != totalPixels) {
                    decimatedPixels = new int[totalPixels];
                    LogUtil.info("onFrameGetFromSdk mPreviewIrRGB decimate=" + decimate);
                }
                int dstIdx = 0;
                for (int y = 0; y < irHeightScaled; y++) {
                    int srcY = y * decimate;
                    for (int x = 0; x < irWidth; x++) {
                        int i = srcY * simpleWidth + x * decimate;
                        float v = (colorBuffer[i] & 255) * irGain;
                        v = Math.min(v, scale);
                        if (v > 128.0f) v -= 256.0f;
                        // Unlike the full-resolution path, the gained value stays local and
                        // colorBuffer is left unchanged.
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
                // Bitmaps are queued only while a camera view exists; otherwise the frame's bitmap
                // is dropped.
                getCameraView().surface.bitmapQueue.add(irBitmap);
            }

            // ===== 甩手检测（手稳模式）=====
            byte[] mFrame = depthBuffer;
            int dw = previewWidth;
            int dh = previewHeight;

            boolean handStableEnabled = false;
            // Hand offset is computed only when a hand-stable device is connected and the feature
            // is enabled.
            String lastHandAddress = HandStableManager.getInstance().getConnectedAddress();
            if (lastHandAddress != null) {
                HandStableConnection handStable = (HandStableConnection) BleManager.getInstance().getConnection(HandStableConnection.class, lastHandAddress);
                if (handStable != null && handStable.connected && HandStableManager.getInstance().isEnabled()) {
                    handStableEnabled = true;
                }
            }
            if (handStableEnabled) {
                // Without scan parameters for the current settings, no hand offset is set for this
                // frame.
                ScanParamItem scanParamItem = ScanParamRepository.getScanParamRepository().getScanParamWithSn(projectName, accuracyMode, surfaceType, scanMode, scanObject);
                if (scanParamItem != null) {
                    int zmin = scanParamItem.getZminRange(), zmax = scanParamItem.getZmaxRange();
                    // Offset sign is +1 only for a 90° rotation and -1 for every other angle.
                    int rotate = depthRotateAngle, angle = (rotate % 360 == 90 ? 1 : -1);
                    // Rotations of 0° or 180° measure along the width, 90° or 270° along the
                    // height.
                    int hand_y = Math.abs(rotate % 360 / 90) % 2 == 0 ? dw : dh;  // 根据旋转方向取对应的图像尺寸
                    if (depthShorts == null || depthShorts.length != dw * dh) {
                        depthShorts = new short[dw * dh];
                        LogUtil.info("handleWithHandStable mArr");
                    }
                    // Bytes are masked before combining so sign extension cannot corrupt the
                    // 16-bit depth.
                    for (int i = 0; i < dw * dh; i++)
                        depthShorts[i] = (short) ((mFrame[2 * i] & 0xff) | (mFrame[2 * i + 1] & 0xff) << 8);
                    // 计算深度图中在 Zmin-Zmax 范围内手部像素坐标的平均值
                    int centerY = 0;
                    float num = 0.f;
                    for (int i = 0; i < depthShorts.length; i++) {
                        float depth = depthShorts[i] * depthScale;
                        if (depth > zmin && depth < zmax) {
                            // Sums column indices when measuring along the width and row indices
                            // when measuring along the height, counting only pixels whose depth
                            // lies strictly between zmin and zmax.
                            centerY += (hand_y == dh ? i / dw : i % dw);
                            num++;
                        }
                    }
                    // Too few in-range pixels at these resolutions resets the offset to 0.
                    if ((dw == 640 && num < 16000) || (dw == 320 && num < 4000)) {
                        HandStableManager.getInstance().setHandOffset(0);
                    } else {
                        if (centerY != 0 && num != 0) {
                            // Becomes the centroid's distance from the image center, for example a
                            // 400 centroid on 640 gives 80.
                            centerY = (int) (centerY / num - hand_y / 2);
                        }
                        // Offsets within 7.5% of the size are treated as centered, for example 48
                        // px on 640.
                        if (Math.abs(centerY) > hand_y * 0.075) {
                            // The square root softens the response, for example 80 on 640 gives
                            // sqrt(0.25) = 0.5, so the offset is angle * 50.
                            double hand = centerY > 0 ? Math.sqrt((float) centerY / hand_y * 2.0f) : -Math.sqrt((float) Math.abs(centerY) / hand_y * 2.0f);
                            HandStableManager.getInstance().setHandOffset(angle * (int) (hand * 100));
                        } else
                            HandStableManager.getInstance().setHandOffset(0);
                    }
                }
            }
        }
    }

    public final void restartNewScan() {
        LogUtil.info("===============" + scannerInfo);
        // Without a connected scanner this is a no-op.
        if (scannerInfo == null) return;
        // Mode must be set before createOrContinueProject so that call starts a new scan.
        reopenMode = ScanReopenMode.NEW_SCAN;
        createOrContinueProject(null);
    }

    public final void persistFrameSubProjectPath(String finalOutputPath) {
        if (TextUtils.isEmpty(finalOutputPath)) return;
        // Objects.equals also covers a null previousProject.
        if (Objects.equals(previousProject, "1")) return;
        String mkfPath = finalOutputPath + "/" + "fuse.mkf";
        // Nothing is persisted unless the output directory already holds fuse.mkf.
        if (!FileUtils2.fileExists(mkfPath)) {
            LogUtil.info("[GlobalMarkerPack] persist SKIP no mkf at " + mkfPath);
            return;
        }
        ProjectInfoBean m = ScanProjectBase.buildProjectInfo(finalOutputPath);
        if (m != null) {
            SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(m));
            LogUtil.info("[GlobalMarkerPack] persist frameSubProjectPath from settings path=" + finalOutputPath);
        }
    }

    public final void openCameraWhenPermitted(UsbDevice device) {
        Activity topActivity = ActivityTracker.instance.getTopActivity();
        boolean granted = ContextCompat.checkSelfPermission(topActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // With permission already granted, the retry runs on the main thread after 4 s; otherwise
        // the grant request is posted right away.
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
        // Only the Scan step clears anything; other steps fetch the infos and return without
        // changes.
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
                // listFiles returns null when the path is not a readable directory, which is why
                // null is checked.
                File[] files = path.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.getName().endsWith(".ply") || f.getName().endsWith(".stl") || f.getName().endsWith(".obj")) {
                            f.delete();
                        }
                    }
                }
            }
            // Saving after the removals stores the project without the removed point cloud and
            // meshes.
            ScanProjectSdkProcessor.saveProject();
        }
    }

    /**
     * lineScan：按需创建单线程执行器，并启动预览 drain 任务（同一时间只跑一个）。
     */
    public final void startPreviewDrain() {
        // Double-checked creation under lock leaves one single-thread executor shared by all
        // calls.
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    // 专用线程工厂
                    executor = Executors.newSingleThreadExecutor(new LinePreviewThreadFactory());
                }
            }
        }
        final Executor finalExecutor;
        // Read under the same lock that guards creation.
        synchronized (lock) {
            finalExecutor = executor;
        }
        if (finalExecutor == null) return;
        // Only one drain may run at a time; the flag has to be cleared when a drain ends, or every
        // later call returns here.
        if (!drainRunning.compareAndSet(false, true)) return;
        try {
            finalExecutor.execute(new PreviewDrainTask(this, 1));
        } catch (RejectedExecutionException e) {
            // executor 已 shutdown，复位 drain 标志
            drainRunning.set(false);
            LogUtil.info("lineScan preview drain rejected: executor shutting down");
        }
    }

}
