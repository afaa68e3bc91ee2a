package com.garvevo.revoscan.logic;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import h.ShapeType;
import h4.UnhandledBranchException;
import app.livedata.SharedEventHub;
import app.scan.process.LaserExposureCallback;
import a4.DebugLog;
import c1.CoroutineLauncher;
import f7.NumberUtils;
import f7.RegexMatch;
import f7.StringUtils;
import app.display.DeviceModel;
import app.display.SocDetector;
import q6.ListUtils;
import app.common.LogUtil;
import handlers.CameraManagerHolder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description camera manager
 */
public final class NewCameraMgr extends ScanProjectBase {


    /**
     * The default equals the parallel-line frame time used when not single-sided. It is rewritten
     * by setFrameTime and by the parallel-line branch of the format check.
     */
    public volatile int timeoutMs = 27000;
    public boolean markerFrameReady = false;
    public boolean exportInProgress = false;
    public int lastRangeEnd = -1;
    public boolean highPerformance = false;

    public boolean isCameraOpened;

    public volatile boolean isPreviewing = false;
    public int[] decimatedPixels;
    public int[] argbPixels;
    public long lastFrameTime;
    public long startTime;

    /**
     * These are null until the first successful PAIR/CPAIR switch records them. appliedFormat can
     * also be set by the previousProject "1" path.
     */
    public volatile ScanSurfaceType appliedSurface = null;
    public volatile FrameFormatType appliedFormat = null;

    public final SpeckleFrameRateChecker cameraController = new SpeckleFrameRateChecker(new androidx.appcompat.view.a_2(),
            new CameraManagerHolder(this, 7),
            new LaserExposureCallback(this));

    public volatile FrameFormatType depthStreamFormat;

    public ExecutorService executor;

    /**
     * This only takes effect on parallel-line surfaces; elsewhere the call does nothing. It keeps
     * timeoutMs, the controller and both SDK frame-time settings on the same value.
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

    public final void checkNeedSwitchDepthStreamFormat() {
        // The cache is refreshed from the SDK before any decision, so it reflects the device even
        // if no switch follows.
        depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();
        // Every comparison below uses this one snapshot. A switch made by an earlier block in this
        // call does not update it, so later blocks still compare against the format read here.
        FrameFormatType currenFrameFormat = getDepthStreamFormat();
        LogUtil.info(("checkNeedSwitchDepthStreamFormat 111 " + currenFrameFormat));
        DeviceModel deviceModel = CoroutineLauncher.parseNetMode((String) SharedEventHub.getState30().getValue());
        // The three device checks are independent ifs, so more than one block can switch the
        // format in a single call.
        if (isUsbConnected() && ((deviceModel == DeviceModel.MINI2 ||
                deviceModel == DeviceModel.RANGE2))) {
            LogUtil.info(new StringBuilder("checkNeedSwitchDepthStreamFormat mini2/range2 netMode=")
                    .append(NewCameraMgr.isUsbConnected()).toString());
            // High-speed mode picks Z16Y8Y8 regardless of scan mode.
            if (accuracyMode == AccuracyMode.HighSpeedMode) {
                LogUtil.info("checkNeedSwitchDepthStreamFormat 333");
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8);
                    // The cached format changes only when the SDK reports success; on failure it
                    // keeps the value read at the start.
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                    DebugLog.logResult(new StringBuilder("checkNeedSwitchDepthStreamFormat 444 "), success);
                }
            } else {
                if (scanMode != ScanMode.Fecture) {
                    LogUtil.info("checkNeedSwitchDepthStreamFormat 555");
                    if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P);
                        if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                        DebugLog.logResult(new StringBuilder("checkNeedSwitchDepthStreamFormat 666 "), success);
                    }
                } else {
                    LogUtil.info("checkNeedSwitchDepthStreamFormat mini2/range2 feature");
                    if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8);
                        if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8;
                        DebugLog.logResult(new StringBuilder("checkNeedSwitchDepthStreamFormat mini2/range2 feature "), success);
                    }
                }
            }
            LogUtil.info(new StringBuilder("checkNeedSwitchDepthStreamFormat 777 ").append(getDepthStreamFormat()).toString());
        }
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
        if (CoroutineLauncher.needsSocCheck(deviceModel)) {
            String manufacturer = SocDetector.getSystemProperty("ro.soc.manufacturer");
            String socModel = SocDetector.getSystemProperty("ro.soc.model");
            String mediatekPlatform = SocDetector.getSystemProperty("ro.mediatek.platform");
            String manufacturerNorm = SocDetector.normalize(manufacturer);
            String socModelNorm = SocDetector.normalize(socModel);
            String platformNorm = SocDetector.normalize(mediatekPlatform);
            // vendor codes: 1 = qualcomm, 2 = mediatek, 3 = unknown vendor
            int vendorIndex = ShapeType.ordinalOf(!StringUtils.contains(manufacturerNorm, "qualcomm")
                    && !StringUtils.contains(manufacturerNorm, "qcom") && !StringUtils.contains(socModelNorm, "sm")
                    && !StringUtils.contains(socModelNorm, "snapdragon")
                    ? !StringUtils.contains(manufacturerNorm, "mediatek") && !StringUtils.contains(manufacturerNorm, "mtk")
                    && !StringUtils.contains(socModelNorm, "dimensity") && !StringUtils.contains(socModelNorm, "\u5929\u7391")
                    && !StringUtils.contains(socModelNorm, "mt") && !StringUtils.contains(platformNorm, "mt") ? 3 : 2 : 1);
            SocDetector.PerformanceResult result;
            // Index 0 takes the SM-code branch (vendor 1), index 1 the MT code branch (vendor 2)
            // and index 2 the unknown branch (vendor 3). Any other index throws.
            if (vendorIndex != 0) {
                if (vendorIndex != 1) {
                    if (vendorIndex != 2) {
                        throw new UnhandledBranchException();
                    }
                    result = new SocDetector.PerformanceResult(false, manufacturer, socModel, mediatekPlatform, 3, "unknown vendor");
                } else {
                    String model = SocDetector.normalize(socModel);
                    String platform = SocDetector.normalize(mediatekPlatform);
                    String modelLower = model.toLowerCase(Locale.ROOT);
                    Matcher dimensityMatcher = Pattern.compile("dimensity\\s*(\\d{4})").matcher(modelLower);
                    RegexMatch dimensityMatch;
                    if (!dimensityMatcher.find(0)) {
                        dimensityMatch = null;
                    } else {
                        dimensityMatch = new RegexMatch(dimensityMatcher, modelLower);
                    }
                    String dimensityDigits;
                    Integer dimensityCode;
                    if (dimensityMatch != null && (dimensityDigits = (String) ListUtils.lastOrNull(dimensityMatch.getGroupValues())) != null) {
                        dimensityCode = NumberUtils.toIntOrNull(dimensityDigits);
                    } else {
                        dimensityCode = null;
                    }
                    boolean dimensity9400;
                    // The localizedMatcher pattern is tried only when no "dimensity" code of at
                    // least 9400 was found. It runs on the normalized model without lowercasing.
                    if (dimensityCode == null || dimensityCode.intValue() < 9400) {
                        Matcher localizedMatcher = Pattern.compile("\u5929\u7391\\s*(\\d{4})").matcher(model);
                        RegexMatch localizedMatch;
                        if (!localizedMatcher.find(0)) {
                            localizedMatch = null;
                        } else {
                            localizedMatch = new RegexMatch(localizedMatcher, model);
                        }
                        String localizedDigits;
                        Integer localizedCode;
                        if (localizedMatch != null && (localizedDigits = (String) ListUtils.lastOrNull(localizedMatch.getGroupValues())) != null) {
                            localizedCode = NumberUtils.toIntOrNull(localizedDigits);
                        } else {
                            localizedCode = null;
                        }
                        dimensity9400 = localizedCode != null && localizedCode.intValue() >= 9400;
                    } else {
                        dimensity9400 = true;
                    }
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
                    // For example, MT codes 6989 and 6991 give a maximum of 6991, which counts as
                    // high. A "dimensity 9400" match is high whatever the MT codes are. With no
                    // codes at all, maxMtCode stays null and only the dimensity check can make it
                    // high.
                    boolean isHigh = dimensity9400 || maxMtCode != null && maxMtCode.intValue() >= 6990;
                    result = new SocDetector.PerformanceResult(isHigh, manufacturer, socModel, mediatekPlatform, 2,
                            dimensity9400 ? "mediatek explicit dimensity 9400 or above"
                            : maxMtCode == null ? "mediatek but no valid MT code"
                            : maxMtCode.intValue() >= 6990 ? "mediatek mtCode >= 6990" : "mediatek mtCode < 6990");
                }
            } else {
                String model = SocDetector.normalize(socModel);
                int flags = DebugLog.regexFlags(1);
                // UNICODE_CASE is added only when the returned flags already include
                // CASE_INSENSITIVE.
                Pattern smPattern = Pattern.compile("sm\\s*(\\d{4,5})",
                        (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags);
                Matcher smMatcher = smPattern.matcher(model);
                RegexMatch smMatch;
                if (!smMatcher.find(0)) {
                    smMatch = null;
                } else {
                    smMatch = new RegexMatch(smMatcher, model);
                }
                Integer smCode = null;
                if (smMatch != null) {
                    String smDigits = (String) ListUtils.lastOrNull(smMatch.getGroupValues());
                    if (smDigits != null) {
                        smCode = NumberUtils.toIntOrNull(smDigits);
                    }
                }
                // The pattern takes four or five digits after "sm": "sm8650" gives 8650 and is
                // high, while "sm7550" gives 7550 and is not. No match leaves smCode null, which
                // counts as not high.
                boolean isHigh = smCode != null && smCode.intValue() >= 8650;
                // On this branch the platform property is reported as an empty string, not its raw
                // value.
                result = new SocDetector.PerformanceResult(isHigh, manufacturer, socModel, "", 1,
                        smCode == null ? "qualcomm but no valid SM code in ro.soc.model"
                        : isHigh ? "qualcomm smCode >= 8650" : "qualcomm smCode < 8650");
            }
            // This is recomputed only when needsSocCheck passes. Otherwise the previous value,
            // false by default, stays.
            highPerformance = result.highPerformance;
            androidx.appcompat.widget.a_2.d(new StringBuilder("HighPerfSocJudge isHighPerformance=")
                    .append(highPerformance).append(", vendor=").append(android.support.v4.media.a_2.h(result.vendor))
                    .append(", rule=").append(result.matchedRule).append(", manufacturer=")
                    .append(result.manufacturerRaw).append(", socModel=").append(result.socModelRaw)
                    .append(", mediatekPlatform="), result.mediatekPlatformRaw);
            // Each tier's speckle frame time set below lies inside its bounds: 43478 <= 47619 <=
            // 52631 and 71428 <= 83333 <= 100000.
            cameraController.minFrameTimeUs = highPerformance ? 43478 : 71428;
            cameraController.maxFrameTimeUs = highPerformance ? 52631 : 100000;
            LogUtil.info("============switchDepthStreamFormatOnPop4===============1");
            // The sleep time is set before the switches below, on every call that passes the SoC
            // check.
            CameraSdkProcessor.setSwitchStreamSleepTime(500);
            // Surfaces not matched below keep 7000 unless previousProject is "1". Only speckle and
            // parallel line also update the controller's frame time.
            float frameTime = 7000f;
            ScanSurfaceType surfaceTypeLocal = surfaceType;
            if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                frameTime = highPerformance ? 47619f : 83333f;
                cameraController.frameTimeUs = ((int) frameTime);
            } else if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                frameTime = 14000f;
            } else if (surfaceTypeLocal == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                // This mirrors setFrameTime: timeoutMs and the controller's frame time get the
                // same value. The 27000 default of timeoutMs equals the non-single-side value.
                frameTime = isGlobalMarkerSingleSide() ? 25000f : 27000f;
                timeoutMs = ((int) frameTime);
                cameraController.frameTimeUs = timeoutMs;
            } else if (Objects.equals(previousProject, "1")) {
                frameTime = 25000f;
            }
            // The depth frame time and the switch sleep time are both set before any format switch
            // in this block.
            CameraSdkProcessor.setDepthFrameTime(frameTime);
            if (Objects.equals(previousProject, "1")) {
                ScanSurfaceType appliedSurfaceType = ScanSurfaceType.Companion.getEnum(CameraSdkProcessor.getSurfaceType());
                boolean surfaceChanged = appliedSurfaceType != surfaceType;
                // This path also switches when the surface reported by the SDK differs from
                // surfaceType. It records appliedFormat but never appliedSurface.
                if (currenFrameFormat != FrameFormatType.FRAME_FORMAT_TYPE_CPAIR || saving || surfaceChanged) {
                    boolean success = CameraSdkProcessor.switchDepthStreamFormat(FrameFormatType.FRAME_FORMAT_TYPE_CPAIR, surfaceType.ordinal(), 1280, 1024);
                    if (success) depthStreamFormat = FrameFormatType.FRAME_FORMAT_TYPE_CPAIR;
                    if (success) {
                        appliedFormat = FrameFormatType.FRAME_FORMAT_TYPE_CPAIR;
                    }
                    LogUtil.info(("checkNeedSwitchDepthStreamFormat Create global marker framework: " + success)
                            + ", surface=" + surfaceType + ", appliedSurface=" + appliedSurfaceType + ", surfaceChanged=" + surfaceChanged);
                    // The saving flag is cleared whether or not the switch succeeded, so a pending
                    // save forces at most one switch attempt.
                    getInstance().saving = false;
                }
            } else {
                ScanMode scanModeLocal = scanMode;
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                    // Scan modes other than these four cause no switch on SURFACE.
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
                    // A surface change counts only once appliedSurface has been recorded.
                    // appliedFormat starts null, so the first call through this branch always
                    // switches.
                    boolean surfaceChanged = appliedSurface != null && appliedSurface != surfaceType;
                    boolean formatChanged = appliedFormat != targetFrameFormat;
                    if (currenFrameFormat != targetFrameFormat || saving
                            || surfaceChanged || formatChanged) {
                        boolean success = CameraSdkProcessor.switchDepthStreamFormat(
                                targetFrameFormat, surfaceType.ordinal());
                        if (success) depthStreamFormat = targetFrameFormat;
                        // Applied state is recorded only on success. A failed switch leaves
                        // formatChanged or surfaceChanged true, so it is retried on the next call.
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
     * Undo and redo are unavailable in parallel-line and global-marker single-side modes, whatever
     * the SDK reports.
     */
    public final boolean canUndo() {
        return !isParallelLine() && !(isGlobalMarkerSingleSide()) &&
                ScanManageSdkProcessor.canUndoScan();
    }

    public final boolean canRedo() {
        return !isParallelLine() && !(isGlobalMarkerSingleSide()) &&
                ScanManageSdkProcessor.canRedoScan();
    }
}
