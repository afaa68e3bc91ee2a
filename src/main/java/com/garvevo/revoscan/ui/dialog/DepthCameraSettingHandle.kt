/*
 * Keeps the depth camera's gain slider, auto-exposure switch and IR fill-light switch in step with
 * the scanner hardware. showCameraInfo must run first: it binds the views, installs their
 * listeners and sets the slider range, and until then applyDepthGainFromScanParams returns early.
 * Manual changes go from the slider through a throttled queue into setDepthExposure, which writes
 * the gain through LaserParamController. In auto mode, the SDK gain callback registered at
 * construction moves the slider. On speckle surfaces it then writes gain and laser parameters
 * itself, diffing against LaserParamController's pendingValue and savedValue; on other surfaces it
 * calls setDepthExposure. onDestroy unregisters the callback and resets that shared state to -1.
 */
package com.garvevo.revoscan.ui.dialog

import android.text.TextUtils
import android.view.View
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.DepthGain
import com.garvevo.module.camerasdk.LaserParamCollection
import com.garvevo.module.camerasdk.LedCtrlMode
import com.garvevo.module.camerasdk.LedParam
import com.garvevo.module.camerasdk.LedType
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.fragment.ScanPanelFragment
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.SwitchView
import app.core.LaserParamController
import app.core.ScanParamRepository
import app.core.ThrottledTaskQueue
import app.display.DeviceModel
import app.livedata.SharedEventHub
import app.scan.process.ExposureTables
import app.scan.util.ScanHelper
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels
import throttle.ClickThrottle
import app.display.ScanParamProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class DepthCameraSettingHandle {
    /**
     * Slider bounds are 1 to 10 normally, with 20 as the maximum when recurring scan applies (see
     * showCameraInfo). The speckle auto-exposure path still clamps its gain level to 1..10.
     */
    private val minValueDepth = 1
    private val maxValueDepth = 10
    private val maxValueDepthReturnScan = 20
    /**
     * Every slider change passes through this queue before it reaches setDepthExposure, so a burst
     * of drags does not become a burst of device writes.
     */
    private val repeatDelayTaskManager = ThrottledTaskQueue(300)

    private lateinit var scanPanelFragment: ScanPanelFragment
    private lateinit var swDepthFillLight: SwitchView
    private lateinit var switchViewDepth: SwitchView
    /**
     * Null until showCameraInfo binds it. The gain callback falls back to the class bounds while
     * it is null, and applyDepthGainFromScanParams returns early.
     */
    var seekbarExposureDepth: LightSeekBar? = null
    /**
     * Invoked by the auto-exposure switch with the new state, after
     * CommonConfig.isDepthAutoExposure has been updated.
     */
    var onDepthAutoExposureSwitch: ((Boolean) -> Unit)? = null

    private var isCurInvalid: Boolean = false

    init {
        // Runs for each auto-gain report from the SDK, which is why the slider update is posted to
        // the main handler. The slider and CommonConfig.curDepthExposure are updated first, even
        // when the hardware write below is skipped.
        CameraSdkProcessor.setAutoDepthGainCallback { adjGain, autoExposureValue ->
            val sliderProgress = mapAutoDepthGainCallbackToSliderProgress(
                adjGain = adjGain,
                minValue = seekbarExposureDepth?.minValue ?: minValueDepth,
                maxValue = seekbarExposureDepth?.maxValue ?: maxValueDepth,
                deviceSn = SharedEventHub.currentSerial.value
            )
            LogUtil.info("[SpeckleAE][CB] adjGain=$adjGain adjExp=$autoExposureValue slider=$sliderProgress")
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.post(Runnable {
                    seekbarExposureDepth?.setProgressValue(sliderProgress, false)
                })
            }
            CommonConfig.curDepthExposure = DepthExposureBean(sliderProgress, true)
            // Speckle surfaces bypass setDepthExposure and write gain and laser parameters
            // themselves; every other surface takes the else branch at the end.
            if (isSpeckleAutoExposureSurface(NewCameraMgr.getInstance().depthFormat)) {
                val laser = LaserParamController.instance
                if (!NewCameraMgr.getInstance().isCameraOpened) {
                    LogUtil.info("[SpeckleAE] apply skip cameraNotOpened gain=$sliderProgress exp=$autoExposureValue")
                    return@setAutoDepthGainCallback
                }
                val surfaceType = NewCameraMgr.getInstance().depthFormat
                if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal &&
                    surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal) {
                    laser.applyDepthGain(sliderProgress, true)
                } else {
                    // The SDK level is clamped to 1..10 even when the slider allows 20, so every
                    // gainByLevel lookup below uses a level in that range.
                    val incrGain = sliderProgress.coerceIn(1, 10)
                    if (autoExposureValue < 1) {
                        LogUtil.info("[SpeckleAE] apply skip invalid exposure=$autoExposureValue gain=$incrGain")
                        return@setAutoDepthGainCallback
                    }

                    // ── Incremental diff ──
                    val gainChanged = laser.pendingValue != incrGain
                    val expChanged  = laser.savedValue   != autoExposureValue

                    if (gainChanged || expChanged) {
                        LogUtil.info("[SpeckleAE][APPLY] before pendingGain=${laser.pendingValue} pendingExp=${laser.savedValue} -> gainIdx=$incrGain exp=$autoExposureValue")
                        CommonConfig.autoExposureValue = autoExposureValue
                        if (gainChanged) {
                            // On a gain change, the SDK's AE gain is set first. On depth-gain
                            // serials, scan recur is also enabled for levels above 1 and the raw
                            // depth gain is taken from the level table, before the laser
                            // collection goes out.
                            CameraSdkProcessor.setDepthGainSettingForAutoExposure(incrGain)
                            if (LaserParamController.isDepthGainSerial()) {
                                WorkParm().apply { setScanRecur(incrGain > 1) }.also { p ->
                                    CameraSdkProcessor.setWorkParm(
                                        WorkType.WORK_TYPE_DEPTH,
                                        ParmType.SCANNER_PARAM_TYPE_SCAN_RECUR, p
                                    )
                                }
                                WorkParm().apply {
                                    setGain(DepthGain().apply {
                                        setGainVal(ExposureTables.gainByLevel[incrGain]!!)
                                    })
                                }.also { p ->
                                    CameraSdkProcessor.setWorkParm(
                                        WorkType.WORK_TYPE_DEPTH,
                                        ParmType.PARAM_TYPE_GAIN, p
                                    )
                                }
                            }
                            // Records the applied level in the shared controller. It is reset to
                            // -1 when auto exposure is switched on and in onDestroy.
                            laser.currentGain = incrGain
                            val gain = incrGain
                            val surfaceType = NewCameraMgr.getInstance().depthFormat
                            // outdoor is true when the camera's fps field equals the ordinal of
                            // ScanObject.outdoor.
                            val outdoor = NewCameraMgr.getInstance().fps == ScanObject.outdoor.ordinal
                            val scanParamSource = ScanParamProvider(DeviceModels.getModelCode(SharedEventHub.currentSerial.value))
                            // Batch laser params in a single call
                            val wp = WorkParm().apply {
                                val c = LaserParamCollection().apply {
                                    setGain(ExposureTables.gainByLevel[gain]!!)
                                    setExposure(autoExposureValue)
                                    // For plain speckle, laser luminance comes from the model's
                                    // surface parameter with 255 outdoors or 100 indoors as the
                                    // third argument. Laser exposure time runs 700 past the camera
                                    // exposure, so 3000 gives 3700. Speckle-stripe passes 65 above
                                    // level 1 or 52 at level 1, and sets no laser exposure time on
                                    // this path.
                                    if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal) {
                                        val powerValue = scanParamSource.getSurfaceParam(gain, surfaceType, if (outdoor) 255 else 100, outdoor)
                                        setLaserLum(powerValue); setLaserExpTimes(autoExposureValue + 700)
                                    } else {
                                        val powerValue = scanParamSource.getSurfaceParam(gain, surfaceType, if (gain > 1) 65 else 52, outdoor)
                                        setLaserLum(powerValue)
                                    }
                                }
                                setLaserParamCollection(c)
                                LogUtil.info("[LRPKT][AE GAIN] SPECKLE laserLum=${c.getLaserLum()} gain=${c.getGain()} exp=${c.getExposure()} laserExpTimes=${c.getLaserExpTimes()} surface=$surfaceType outdoor=$outdoor")
                            }
                            CameraSdkProcessor.setWorkParm(
                                WorkType.WORK_TYPE_OTHER,
                                ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, wp
                            )
                        } else if (expChanged) {
                            // Exposure-only change: resend the full laser collection with the pending gain
                            val surfaceType = NewCameraMgr.getInstance().depthFormat
                            val outdoor = NewCameraMgr.getInstance().fps == ScanObject.outdoor.ordinal
                            val scanParamSource = ScanParamProvider(DeviceModels.getModelCode(SharedEventHub.currentSerial.value))
                            // 确保gain有效
                            val gainToApply = laser.pendingValue
                            val validGainIdx = gainToApply.coerceIn(1, 10)
                            val wp = WorkParm().apply {
                                val c = LaserParamCollection().apply {
                                    setExposure(autoExposureValue)
                                    setGain(ExposureTables.gainByLevel[validGainIdx]!!)
                                    if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal) {
                                        setLaserExpTimes(autoExposureValue + 700)
                                        val P = scanParamSource.getSurfaceParam(validGainIdx, surfaceType,
                                            if (outdoor) 255 else 100, outdoor)
                                        setLaserLum(P)
                                    } else {
                                        // On this path speckle-stripe sends a fixed laser exposure
                                        // time of 2000, while the gain-change path sends none for
                                        // that surface.
                                        setLaserExpTimes(2000)
                                        val P = scanParamSource.getSurfaceParam(validGainIdx, surfaceType,
                                            if (validGainIdx > 1) 65 else 52, outdoor)
                                        setLaserLum(P)
                                    }
                                }
                                setLaserParamCollection(c)
                                LogUtil.info("[LRPKT][AE EXP-ONLY] fix exp=${c.getExposure()} laserLum=${c.getLaserLum()} gain=${c.getGain()} laserExpTimes=${c.getLaserExpTimes()} gainIdx=$validGainIdx surface=$surfaceType outdoor=$outdoor")
                            }
                            CameraSdkProcessor.setWorkParm(
                                WorkType.WORK_TYPE_OTHER,
                                ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, wp
                            )
                        }
                        // Stored after either write, so a following callback with the same pair is
                        // skipped as a duplicate.
                        laser.pendingValue = incrGain
                        laser.savedValue   = autoExposureValue
                        LogUtil.info("[SpeckleAE] incr apply gainIdx=$incrGain exp=$autoExposureValue " +
                                "gainChanged=$gainChanged expChanged=$expChanged")
                    } else {
                        // Both gain + exposure unchanged → no hardware write
                        LogUtil.info("[SpeckleAE][APPLY] skip duplicate gainIdx=$incrGain exp=$autoExposureValue")
                    }
                }
            } else {
                // For non-speckle surfaces the exposure is stored, and the level goes through
                // setDepthExposure with auto=true, which writes even while auto mode is on.
                CommonConfig.autoExposureValue = autoExposureValue
                setDepthExposure(sliderProgress, auto = true)
            }
        }
    }

    /**
     * Converts a depth gain level into an IR LED luminance and sends it in luminance mode. Each
     * matched device-model ordinal gets a pair xp0 and xp100, and unmatched models return without
     * a write. The formula is linear in 1/gain: gain 1 yields xp100 and gain 10 yields xp0. For
     * xp0=5 and xp100=50, gain 2 gives 10/2*45/9 - 0 = 25. Levels above 10 fall below xp0; gain 20
     * gives 2.5, rounded to 3.
     */
    private fun adjustLightFlashLuminance(gainValue: Int) {
        val gain = gainValue.toFloat()
        val serial = SharedEventHub.currentSerial.value.orEmpty()
        val model = DeviceModels.getModelCode(serial)
        var xp0: Float
        var xp100: Float

        // device type ordinals
        when (DeviceModels.getDeviceModel(serial).ordinal) {
            // Within this ordinal, model codes 1AA, 1AB and 1H4 get the 5..120 pair and every
            // other code gets 15..255.
            21 -> {
                if(TextUtils.equals(model, "1AA")||TextUtils.equals(model, "1AB")||TextUtils.equals(model, "1H4")) {
                    xp0 = 5f
                    xp100 = 120f
                } else {
                    xp0 = 15f
                    xp100 = 255f
                }
            }
            22 -> {
                xp0 = 35f
                xp100 = 255f
            }
            2, 3 -> {
                xp0 = 5f
                xp100 = 50f
            }
            18, 19, 20 -> {
                xp0 = 8f
                xp100 = 90f
            }
            else -> return
        }
        val result = Math.round(10f / gain * (xp100 - xp0) / 9 - (xp100 - xp0 * 10) / 9)
        LogUtil.info("gainValue:$gain, luminance:$result")
        // The return value of setWorkParm is only logged; a failed write is not retried.
        LogUtil.info("set light flash luminance ret: ${CameraSdkProcessor.setWorkParm(
            WorkType.WORK_TYPE_OTHER,
            ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
            WorkParm().apply {
                setLedParam(LedParam().apply {
                    setType(LedType.LED_TYPE_IR)
                    setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE)
                    setLuminance(result)
                })
            })}")
    }

    /**
     * Turns the SDK's reported gain into a slider position within minValue..maxValue. Only
     * pop4-family models on surfaces that are neither speckle nor plain do a reverse lookup.
     * There, the level whose gainByLevel value is within 0.001 of adjGain becomes the position,
     * and adjGain itself is used when nothing matches. Example: an adjGain equal to level 6's
     * table value yields 6, then clamped.
     */
    private fun mapAutoDepthGainCallbackToSliderProgress(
        adjGain: Int,
        minValue: Int,
        maxValue: Int,
        deviceSn: String?
    ): Int {
        val surfaceType = NewCameraMgr.getInstance().depthFormat
        if (isSpeckleAutoExposureSurface(surfaceType)) {
            // Speckle surfaces, models outside the pop4 family and the plain surface type use adjGain
            // directly as the slider position, clamped to the slider range.
            return ScanHelper.clampInt(adjGain, minValue, maxValue)
        }
        if (!DeviceModels.isPop4Type(DeviceModels.getDeviceModel(deviceSn))) {
            return ScanHelper.clampInt(adjGain, minValue, maxValue)
        }
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal) {
            return ScanHelper.clampInt(adjGain, minValue, maxValue)
        }

        // Because the entries are walked in reverse, when several levels share one gain value, the
        // level latest in the map's iteration order wins.
        val reverseGainEntries = ExposureTables.gainByLevel.entries
            .let { entries -> if (entries.size <= 1) entries.toList() else entries.reversed() }
        val sliderProgress = reverseGainEntries
            .firstOrNull { entry -> abs(entry.value - adjGain.toFloat()) < 0.001f }
            ?.key ?: adjGain
        return ScanHelper.clampInt(sliderProgress, minValue, maxValue)
    }

    /**
     * The single path from a slider level to the device gain. It does nothing while the camera is
     * closed. Manual calls are dropped while auto exposure is on, but auto=true callers always
     * write. The level is recorded as curDepthExposure, which makes showCameraInfo restore it
     * instead of re-reading scan params.
     */
    internal fun setDepthExposure(progress: Int, auto: Boolean = false, caller: String = "slider") {
        if (!NewCameraMgr.getInstance().isCameraOpened) {
            LogUtil.info("[GainSync][VERIFY] setDepthExposure SKIP cameraNotOpened caller=$caller progress=$progress")
            return
        }
        // apply only for auto callbacks or in manual mode
        if (auto || !CommonConfig.isDepthAutoExposure) {
            CommonConfig.curDepthExposure = DepthExposureBean(progress, true)
            LogUtil.info("[GainSync][VERIFY] setDepthExposure HW caller=$caller progress=$progress auto=$auto")
            LaserParamController.instance.applyDepthGain(progress, auto)
            val zy8p =  NewCameraMgr.getInstance().isZ16Y8Y8PMarker
            val expStreamFmt = CameraSdkProcessor.getDepthStreamFormat().name
            LogUtil.info("getDepthStreamFormat ${expStreamFmt}, isZ16Y8Y8PMarker:${zy8p}")
            // On Z16Y8Y8P-marked streams the IR flash luminance follows the gain. It runs in
            // GlobalScope, so the caller does not wait for the LED write.
            if (zy8p) {
                GlobalScope.launch {
                    adjustLightFlashLuminance(progress)
                }
            }
        } else {
            LogUtil.info("[GainSync][VERIFY] setDepthExposure SKIP depthAuto caller=$caller progress=$progress")
        }
    }

    /**
     * Read the gain from the stored scan params and apply it.
     * When forced, also resets isDepthGainSet.
     */
    fun applyDepthGainFromScanParams(force: Boolean = false, caller: String = "unknown") {
        if (seekbarExposureDepth == null) {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP seekbar=null caller=$caller")
            return
        }
        // Auto exposure owns the gain; skip here to avoid double-setting.
        if (CommonConfig.isDepthAutoExposure) {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP depthAuto=true caller=$caller")
            return
        }
        // The slider listener sets isDepthGainSet on user drags, so without force a stored
        // scan-param gain never overrides the user's choice.
        if (!force && CommonConfig.isDepthGainSet) {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP isDepthGainSet=true caller=$caller force=$force")
            return
        }
        // Guard: camera must be open before touching the device
        if (!NewCameraMgr.getInstance().isCameraOpened) {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP cameraNotOpened caller=$caller force=$force")
            return
        }
        // Scan params are looked up by this serial together with the saved accuracy mode, surface
        // type, scan mode and scan object.
        val sn = SharedEventHub.currentSerial.value
        if (sn == null) {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP serialNull caller=$caller")
            return
        }
        val accuracyMode = AccuracyMode.getEnum(SettingsStore.getAccuracyMode())
        val surfaceType = ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())
        val scanMode = ScanMode.getEnum(SettingsStore.getScanMode())
        val scanObject = ScanObject.getEnum(SettingsStore.getScanObject())

        // get scan param with device sn
        val scanParam = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(sn, accuracyMode, surfaceType, scanMode, scanObject)
        if (scanParam != null) {
            // The scale multiplies and divides by the same span, so an in-range gain maps to
            // itself. Example: gain 7 with maxDepth 10 gives (6/9*9).toInt()+1 = 7.
            val maxDepth = if (checkRecurScanEnable()) maxValueDepthReturnScan else maxValueDepth
            val savedGain = ((scanParam.gain - minValueDepth) * 1.0 / (maxDepth - minValueDepth) * (maxDepth - minValueDepth)).toInt() + minValueDepth
            LogUtil.info("[GainSync][VERIFY] applyDepthGain OK caller=$caller force=$force surface=${surfaceType.name} mode=${scanMode.name} progress=$savedGain cfgGain=${scanParam.gain}")
            // Set seekbar UI value and apply to the sensor.
            seekbarExposureDepth?.setProgressValue(savedGain, false)
            setDepthExposure(savedGain, auto = false, caller = caller)
            // Clearing the flag after a forced apply lets later unforced calls apply scan params
            // again, until the user moves the slider.
            if (force) CommonConfig.isDepthGainSet = false
        } else {
            LogUtil.info("[GainSync][VERIFY] applyDepthGain SKIP scanParamNull caller=$caller surface=${surfaceType.name} mode=${scanMode.name}")
        }
    }

    /**
     * Unregisters the SDK callback and sets currentGain, pendingValue and savedValue to -1. After
     * re-creation, the next speckle auto-exposure callback therefore treats gain and exposure as
     * changed and writes both.
     */
    fun onDestroy() {
        CameraSdkProcessor.setAutoDepthGainCallback(null)
        val laserParamController = LaserParamController.instance
        laserParamController.currentGain = -1
        laserParamController.pendingValue = -1
        laserParamController.savedValue = -1
    }

    /**
     * Binds the views; slider-driven and scan-param gain changes take effect only after this runs.
     * Listeners are installed before the default states are set, and the slider range is set
     * before any progress is restored.
     */
    fun showCameraInfo(scanPanelFragment: ScanPanelFragment,
                       swDepthFillLight: SwitchView,
                       switchViewDepth: SwitchView,
                       seekbarExposureDepth: LightSeekBar) {
        this.scanPanelFragment = scanPanelFragment
        this.swDepthFillLight = swDepthFillLight
        this.switchViewDepth = switchViewDepth
        this.seekbarExposureDepth = seekbarExposureDepth

        switchViewDepth.setup(R.drawable.ic_auto_light_close, R.drawable.ic_auto_light_open, object : SwitchView.OnSwitchListener {
            override fun onSwitch(isOpened: Boolean) {
                ClickThrottle.throttle(switchViewDepth)
                val laserParamController = LaserParamController.instance
                // Switching auto on clears all three controller values, so the first auto callback
                // is not skipped as a duplicate. Switching it off clears the diff values and, if a
                // positive level was recorded, puts that level back into currentGain and onto the
                // slider.
                if (isOpened) {
                    laserParamController.currentGain = -1
                    laserParamController.pendingValue = -1
                    laserParamController.savedValue = -1
                } else {
                    laserParamController.pendingValue = -1
                    laserParamController.savedValue = -1
                    if (CommonConfig.curDepthExposure?.let{e -> e.exposure > 0}?:false) {
                        // 刷新UI
                        laserParamController.currentGain = CommonConfig.curDepthExposure!!.exposure
                        seekbarExposureDepth.setProgressValue(laserParamController.currentGain, false)
                    }
                }
                seekbarExposureDepth.isEnabled = !isOpened // disable seekbar when auto exposure switch on
                CommonConfig.isDepthAutoExposure = isOpened
                onDepthAutoExposureSwitch?.invoke(isOpened)
                // ROI auto exposure is re-applied off the main thread after every toggle, on or
                // off.
                GlobalScope.launch {
                    NewCameraMgr.getInstance().applyRoiAutoExposure()
                }
            }
        })

        seekbarExposureDepth.listener = object : LightSeekBar.ValueChangeListener {
            override fun onProgressChange(progress: Int, fromUser: Boolean) {
                // 快速连续滑动时只生效最后一次
                repeatDelayTaskManager.submit {
                    LogUtil.info("=================onProgressChange $progress, $fromUser")
                    // Only user drags mark the gain as set. Every queued change goes to
                    // setDepthExposure with auto=false, which ignores it while auto exposure is
                    // on.
                    if (fromUser) {
                        CommonConfig.isDepthGainSet = true
                    }
                    setDepthExposure(progress)
                }
            }
        }

        val isDepthAutoExposure = CommonConfig.isDepthAutoExposure
        switchViewDepth.setDefaultStatus(isDepthAutoExposure)
        seekbarExposureDepth.isEnabled = !isDepthAutoExposure

        seekbarExposureDepth.setMinValue(minValueDepth)
        // The 20-step range is used only when recur scan is enabled and the device is neither a
        // pop4-family model nor model 0AC or 1AC. The auto-gain callback clamps to this maximum
        // through the seekbar.
        seekbarExposureDepth.setMaxValue(if (checkRecurScanEnable()) {
            if (DeviceModels.isPop4Type(
                    DeviceModels.getDeviceModel(SharedEventHub.currentSerial.value)
                ) ||
                TextUtils.equals(DeviceModels.getModelCode(SharedEventHub.currentSerial.value), "0AC") ||
                TextUtils.equals(DeviceModels.getModelCode(SharedEventHub.currentSerial.value), "1AC")
            ) {
                maxValueDepth
            } else {
                maxValueDepthReturnScan
            }
        } else {
            maxValueDepth
        })

        // In this class curDepthExposure is always built with filled=true, so once any level has
        // been applied, reopening only restores the slider without touching the device. Otherwise
        // the stored scan-param gain is applied, forced, 100 ms later on the main handler.
        when (true) {
            (CommonConfig.curDepthExposure?.filled == true) -> {
                LogUtil.info("[GainSync][VERIFY] showCameraInfo branch=filledOnlySlider exposure=${CommonConfig.curDepthExposure!!.exposure} opened=${NewCameraMgr.getInstance().isCameraOpened}")
                seekbarExposureDepth.setProgressValue(CommonConfig.curDepthExposure!!.exposure, false)
            }
            else -> {
                LogUtil.info("[GainSync][VERIFY] showCameraInfo branch=delayedApplyGain filled=${CommonConfig.curDepthExposure?.filled} opened=${NewCameraMgr.getInstance().isCameraOpened}")
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.postDelayed(Runnable {
                        applyDepthGainFromScanParams(true, "showCameraInfo+100ms")
                    }, 100)
                }
            }
        }

        // The fill-light switch is shown only for MINI2 when the saved scan mode is 1. For other
        // devices it stays gone, but its listener is still installed.
        var swDepthFillLightVisibility = DeviceModels.getDeviceModel(
            NewCameraMgr.getInstance().serialNumber) == DeviceModel.MINI2 && SettingsStore.getScanMode() == 1
        swDepthFillLight.visibility = if (swDepthFillLightVisibility) View.VISIBLE else View.GONE
        swDepthFillLight.setup(R.drawable.ic_led_close, R.drawable.ic_led_open, object : SwitchView.OnSwitchListener {
            override fun onSwitch(isOpened: Boolean) {
                ClickThrottle.throttle(swDepthFillLight)
                // The state is posted to SharedEventHub, whose value seeds the switch's default
                // status on the next showCameraInfo; the LED open or close command is then sent
                // off the main thread.
                SharedEventHub.depthFillLightState.postValue(isOpened)
                val workParm = WorkParm()
                val ledParam = LedParam()
                ledParam.setMode(if (isOpened) LedCtrlMode.LED_CTRL_MODE_OPEN else LedCtrlMode.LED_CTRL_MODE_CLOSE)
                ledParam.setType(LedType.LED_TYPE_IR)
                workParm.setLedParam(ledParam)
                GlobalScope.launch {
                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm)
                }
            }
        })
        swDepthFillLight.setDefaultStatus(SharedEventHub.depthFillLightState.value ?: false)
    }

    /**
     * Recurring scan, and with it the 20-step range, depends only on whether LaserParamController
     * reports a depth-gain serial.
     */
    private fun checkRecurScanEnable(): Boolean {
        return LaserParamController.isDepthGainSerial()
    }

    /**
     * True for both the speckle and speckle-stripe depth formats. These surfaces take the direct
     * laser-parameter path in the auto-gain callback and use adjGain directly as the slider
     * position.
     */
    private fun isSpeckleAutoExposureSurface(surfaceType: Int): Boolean {
        return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal ||
            surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal
    }

}
