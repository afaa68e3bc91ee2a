/*
 * Keeps the RGB camera's fill light, exposure and white balance controls in step with the scanner
 * through CameraSdkProcessor. showCameraInfo or initCameraInfo must run first: it stores the
 * views, wires their listeners and sets the exposure slider to 0..100, and the methods that use
 * the views with !! throw before that. Device reads and writes run in GlobalScope coroutines or a
 * plain thread, and view updates are posted back through the main handler. updateRunnable polls
 * the device every 1500 ms and copies auto exposure and auto white balance readings into the
 * sliders. Current values and auto flags are shared with other code through CommonConfig.
 */
package com.garvevo.revoscan.ui.dialog

import android.view.View
import app.common.LogUtil
import app.core.ThrottledTaskQueue
import device.DeviceModels
import app.display.DeviceModel
import app.livedata.SharedEventHub
import app.scan.util.ScanHelper
import throttle.ClickThrottle
import debug.DebugLog
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ConnectMode
import com.garvevo.module.camerasdk.LedCtrlMode
import com.garvevo.module.camerasdk.LedParam
import com.garvevo.module.camerasdk.LedType
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.RgbExposureBean
import com.garvevo.revoscan.bean.RgbWhiteBalanceBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.ui.fragment.ScanPanelFragment
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.view.WhiteBalanceSeekBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RgbCameraSettingHandle {

    companion object {
        /**
         * Sends one LED control command that switches the RGB LED off. It runs on the caller's
         * thread; the fill light listener calls it from a coroutine.
         */
        fun closeRGBLedOfPOP4() {
            val workParm = WorkParm()
            workParm.ledParam = LedParam().apply {
                mode = LedCtrlMode.LED_CTRL_MODE_CLOSE
                type = LedType.LED_TYPE_RGB
            }
            CameraSdkProcessor.setWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                workParm
            )
        }

        /**
         * Turns the RGB LED on in two commands: twinkle mode first, then luminance. This blocks
         * the calling thread for at least 20 ms, so the fill light listener runs it inside a
         * coroutine and not on the main thread.
         */
        fun openRGBLedOfPOP4() {
            // 先设置闪烁模式
            val workParm = WorkParm()
            workParm.ledParam = LedParam().apply {
                mode = LedCtrlMode.LED_CTRL_MODE_TWINKLE
                type = LedType.LED_TYPE_RGB
            }
            CameraSdkProcessor.setWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                workParm
            )
            // The pause separates the two LED commands. An interrupt during the sleep is
            // swallowed, so the luminance command is still sent.
            try {
                Thread.sleep(20)
            } catch (ignored: Exception) {
            }

            // 再设置亮度
            val workParm1 = WorkParm()
            workParm1.ledParam = LedParam().apply {
                mode = LedCtrlMode.LED_CTRL_MODE_LUMINANCE
                type = LedType.LED_TYPE_RGB
                // Brightness is a fixed value here; no caller can pass a different one.
                luminance = 255
            }
            CameraSdkProcessor.setWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                workParm1
            )
        }
    }

    /**
     * These view references stay null until innerInitCameraInfo stores them. While they are null,
     * calls made through ?. do nothing and calls made through !! throw.
     */
    private var scanPanelFragment: ScanPanelFragment? = null
    private var swRgbFillLight: SwitchView? = null
    private var switchViewRgb: SwitchView? = null
    private var seekbarExposureRgb: LightSeekBar? = null
    private var switchViewWhiteBalance: SwitchView? = null
    private var seekbarWhiteBalance: WhiteBalanceSeekBar? = null
    // 只是这个间隔执行任务,其余的不执行
    val repeatDelayTaskManager = ThrottledTaskQueue(200)
    /**
     * This is the last white balance value the slider listener acted on, and equal values are
     * dropped. Because it starts at 0F, a first change to exactly 0 is also dropped.
     */
    private var lastWhiteBalanceValue = 0F
    /**
     * Set only by updateRgbCameraSetting. updateRunnable reads it to decide whether to poll white
     * balance at all.
     */
    private var isWhiteBalanceEnable = false

    /**
     * Exposure is refreshed on every call. The white balance flag is stored before the white
     * balance refresh runs, so the next polling pass already sees the new setting.
     */
    fun updateRgbCameraSetting(isWhiteBalanceEnable: Boolean) {
        updateCameraExposure()
        this.isWhiteBalanceEnable = isWhiteBalanceEnable
        if (isWhiteBalanceEnable) {
            updateCameraWhiteBalance()
        }
    }

    /**
     * This holds the device exposure range in device units. Both bounds stay 0 until
     * updateCameraExposure loads them from the device or from the CommonConfig cache. The lower
     * bound is stored 0.1 above the device minimum.
     */
    var maxValueRgb = 0f
    var minValueRgb = 0f

    /**
     * This is the polling loop. Each pass reposts itself 1500 ms later while App.currentInstance
     * is set, even when the panel is not resumed or the device is disconnected. Only the early
     * return below ends the loop.
     */
    private val updateRunnable: Runnable = object : Runnable {
        override fun run() {
            // Returning here skips the repost at the end, so the loop stops. showCameraInfo or
            // applyAutoExposure(true) can start it again.
            if (scanPanelFragment == null || scanPanelFragment?.isAdded() == false) {
                return
            }
            val connectInfo = SharedEventHub.getConnectInfo().getValue() as ConnectInfo?
            if (scanPanelFragment?.isResumed() == true && connectInfo != null && connectInfo.isConnected) {
                run {
                    // Auto exposure counts as on when the user enabled it, or when the device is a
                    // POP2. On a POP2 the switch is hidden and locked on.
                    val autoExposureForScan = CommonConfig.isRgbAutoExposure || ScanHelper.isPop2Project(
                        ScanHelper.resolveProjectName(connectInfo.serialNum)
                    )
                    if (switchViewRgb != null && autoExposureForScan) {
                        // The SDK read runs off the main thread, and the slider change is posted
                        // back to the main handler.
                        GlobalScope.launch {
                            val isGetCalib = SharedEventHub.getPageLoading().getValue() ?: false
                            DebugLog.d(
                                StringBuilder().append("=============Page loading0=").append(isGetCalib)
                                    .append(", scan setting opened="),
                                CommonConfig.scanSettingOpened
                            )
                            // Polling is skipped while page loading is flagged or while scan
                            // settings are open. This keeps polled values from overwriting the
                            // device during those states.
                            if (isGetCalib || CommonConfig.scanSettingOpened) {
                                return@launch
                            }
                            val workParm = CameraSdkProcessor.getWorkParm(
                                WorkType.WORK_TYPE_RGB,
                                ParmType.PARAM_TYPE_EXPOSURE
                            )
                            LogUtil.info("=============rgb exposure=${workParm?.exposure ?: -99}")

                            if (workParm != null) {
                                // Maps device exposure onto the slider. For example, a device
                                // range of 9.9..210 gives bounds of about 10 and 210. An exposure
                                // of 110 gives (110-10)/200 = 0.5, which is 0 + 0.5*100 = slider
                                // 50.
                                val result = (workParm.exposure - minValueRgb) * 1.0 / (maxValueRgb - minValueRgb)
                                val value: Double = seekbarExposureRgb!!.minValue + result * (seekbarExposureRgb!!.maxValue - seekbarExposureRgb!!.minValue)
                                if (autoExposureForScan) {
                                    if (App.currentInstance != null) {
                                        BaseApplication.instance.mainHandler
                                            ?.post {
                                                seekbarExposureRgb?.setProgressValue(
                                                    value.toInt(),
                                                    false
                                                )
                                            }
                                    }
                                    // Caching waits until a range is known. Both bounds are 0
                                    // until then.
                                    // The slider is still updated above before this check.
                                    if (minValueRgb == 0f || maxValueRgb == 0f) {
                                        return@launch
                                    }
                                    CommonConfig.curRgbExposure =
                                        RgbExposureBean(value.toInt(), true, minValueRgb, maxValueRgb)
                                }
                            }
                        }
                    }
                }
                // White balance is polled only when this feature is enabled and the auto white
                // balance switch is on. In manual mode the slider keeps the user's value.
                if (isWhiteBalanceEnable && switchViewWhiteBalance != null && switchViewWhiteBalance!!.status) {
                    GlobalScope.launch {
                        val param = SharedEventHub.getPageLoading().getValue() ?: false
                        DebugLog.d(
                            StringBuilder().append("=============Page loading1=").append(param)
                                .append(", scan setting opened="),
                            CommonConfig.scanSettingOpened
                        )
                        if (param || CommonConfig.scanSettingOpened) {
                            return@launch
                        }
                        val rgbWbVal = CameraSdkProcessor.getWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE
                        )
                            ?.getWhiteBalance()
                        if (rgbWbVal != null) {
                            LogUtil.info("auto rgbWbVal $rgbWbVal")
                            // Readings of zero or below are ignored, so the slider and the cached
                            // value keep their previous state.
                            if (rgbWbVal > 0F) {
                                if (App.currentInstance != null) {
                                    BaseApplication.instance.mainHandler?.post {
                                        seekbarWhiteBalance?.setWhiteBalanceValue(rgbWbVal)
                                    }
                                }
                                CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(rgbWbVal, true)
                            }
                        }
                    }
                }
            }

            // The repost is placed outside the resumed and connected check, so polling keeps
            // ticking while the device is disconnected and picks up again after it reconnects.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler
                    ?.postDelayed(this, (500 * 3).toLong())
            }
        }
    }

    /**
     * Stores the views, then wires the fill light, auto exposure and white balance listeners and
     * sets the slider ranges. Both initCameraInfo and showCameraInfo delegate here. Later calls
     * rebind the listeners to the newly passed views.
     */
    private fun innerInitCameraInfo(
        scanPanelFragment: ScanPanelFragment,
        serialNum: String,
        swRgbFillLight: SwitchView,
        switchViewRgb: SwitchView,
        seekbarExposureRgb: LightSeekBar,
        switchViewWhiteBalance: SwitchView,
        seekbarWhiteBalance: WhiteBalanceSeekBar,
    ) {
        this@RgbCameraSettingHandle.scanPanelFragment = scanPanelFragment
        this@RgbCameraSettingHandle.swRgbFillLight = swRgbFillLight
        this@RgbCameraSettingHandle.switchViewRgb = switchViewRgb
        this@RgbCameraSettingHandle.seekbarExposureRgb = seekbarExposureRgb
        this@RgbCameraSettingHandle.switchViewWhiteBalance = switchViewWhiteBalance
        this@RgbCameraSettingHandle.seekbarWhiteBalance = seekbarWhiteBalance
        // The model is read from the serial number. It decides whether the fill light switch shows
        // and which LED command path is used.
        val deviceType: DeviceModel = DeviceModels.getDeviceModel(serialNum)

        val hasFillLight = DeviceModels.hasFillLight(deviceType)
        // Models without a fill light still get a listener, but the switch is hidden.
        swRgbFillLight.visibility = if (hasFillLight) View.VISIBLE else View.GONE
        swRgbFillLight.setup(
            R.drawable.ic_led_close,
            R.drawable.ic_led_open,
            object : SwitchView.OnSwitchListener {
                override fun onSwitch(isOpen: Boolean) {
                    ClickThrottle.throttle(swRgbFillLight)
                    // Publishes the switch state to the shared hub. That same value becomes the
                    // switch's initial state the next time these views are set up.
                    SharedEventHub.getFillLightOpen().postValue(isOpen)
                    // These four models go through the twinkle-then-luminance sequence. The return
                    // keeps the generic single-command path below from also running.
                    if (deviceType == DeviceModel.POP4 ||
                        deviceType == DeviceModel.INSPIRE3 ||
                        deviceType == DeviceModel.RANGE3 ||
                        deviceType == DeviceModel.RANGE3_PRO
                    ) {
                        GlobalScope.launch {
                            if (isOpen) {
                                // 打开固定灯
                                openRGBLedOfPOP4()
                            } else {
                                // 关闭led灯
                                closeRGBLedOfPOP4()
                            }
                        }
                        return
                    }

                    val workParm = WorkParm()
                    workParm.ledParam = LedParam().apply {
                        // To turn the LED on, MINI2 uses OFTEN_BRIGHT and other models use OPEN.
                        // Turning it off sends CLOSE on every model.
                        mode = if (deviceType == DeviceModel.MINI2) {
                            if (isOpen) {
                                LedCtrlMode.LED_CTRL_MODE_OFTEN_BRIGHT
                            } else {
                                LedCtrlMode.LED_CTRL_MODE_CLOSE
                            }
                        } else {
                            if (isOpen) {
                                LedCtrlMode.LED_CTRL_MODE_OPEN
                            } else {
                                LedCtrlMode.LED_CTRL_MODE_CLOSE
                            }
                        }
                        type = LedType.LED_TYPE_RGB
                    }
                    GlobalScope.launch {
                        CameraSdkProcessor.setWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                            workParm
                        )
                    }

                }
            })
        // Uses false when the hub holds no value or holds a value that is not a Boolean.
        swRgbFillLight.setDefaultStatus(
            SharedEventHub.getFillLightOpen().getValue() as? Boolean ?: false
        )
        switchViewRgb.setup(
            R.drawable.ic_auto_light_close,
            R.drawable.ic_auto_light_open,
            object : SwitchView.OnSwitchListener {
                override fun onSwitch(isOpen: Boolean) {
                    // On a POP2 the switch is forced back on and nothing else runs, so auto
                    // exposure cannot be turned off there.
                    if (ScanHelper.isPop2Project(ScanHelper.resolveProjectName(serialNum))) {
                        switchViewRgb.setDefaultStatus(true)
                        return
                    }
                    ClickThrottle.throttle(switchViewRgb)
                    LogUtil.info("=================$isOpen")
                    // The manual exposure slider is enabled only while auto exposure is off.
                    seekbarExposureRgb.setEnabled(!isOpen)
                    CommonConfig.isRgbAutoExposure = isOpen
                    // applyAutoExposure makes blocking SDK calls, so it runs on its own thread.
                    // When turning auto exposure on, it also restarts the polling loop.
                    Thread { applyAutoExposure(isOpen) }.start()
                    LogUtil.info("=================")
                }
            },
        )
        // Runs after the listener is attached. On a POP2 it hides the switch, locks it on and
        // disables the slider.
        syncPop2RgbAutoExposureSwitchVisibility(serialNum)

        seekbarExposureRgb.listener =
            object : LightSeekBar.ValueChangeListener {
                override fun onProgressChange(value: Int, isDrag: Boolean) {
                    // Every slider change is queued, not sent straight away. setRgbExposure then
                    // converts the slider value into device units.
                    repeatDelayTaskManager.submit(
                        Runnable {
                            setRgbExposure(value)
                        }
                    )
                }
            }

        // The 0..100 scale set here is the slider side of the mapping used by updateRunnable,
        // updateCameraExposure and setRgbExposure.
        seekbarExposureRgb.setMinValue(0)
        seekbarExposureRgb.setMaxValue(100)

        switchViewWhiteBalance.setup(
            R.drawable.ic_auto_light_close, R.drawable.ic_auto_light_open,
            object : SwitchView.OnSwitchListener {
                override fun onSwitch(isOpen: Boolean) {
                    LogUtil.info("switchViewWhiteBalance update $isOpen")
                    ClickThrottle.throttle(switchViewWhiteBalance)
                    // The manual white balance slider is enabled only while auto white balance is
                    // off.
                    seekbarWhiteBalance.setEnabled(!isOpen)

                    // When auto white balance is switched off, the camera's current reading is
                    // copied into the slider and cache, so manual control starts from where auto
                    // left it. If the read fails, the slider and cache are left as they were.
                    if (!isOpen) {
                        GlobalScope.launch {
                            val whiteBalance = CameraSdkProcessor.getWorkParm(
                                WorkType.WORK_TYPE_RGB,
                                ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE
                            )?.whiteBalance ?: return@launch
                            LogUtil.info("switchViewWhiteBalance whiteBalance $whiteBalance")
                            if (whiteBalance > 0F) {
                                if (App.currentInstance != null) {
                                    BaseApplication.instance.mainHandler
                                        ?.post {
                                            seekbarWhiteBalance.setWhiteBalanceValue(whiteBalance)
                                        }
                                }
                                LogUtil.info("seekbarWhiteBalance update value $whiteBalance")
                                CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(whiteBalance, true)
                            }
                        }
                    } else {
                        // When auto white balance is switched on over USB, the slider only
                        // displays 80. No value is sent to the device here.
                        if (SharedEventHub.getConnectInfo().getValue() != null) {
                            val connectInfo = SharedEventHub.getConnectInfo().getValue() as ConnectInfo
                            if (connectInfo.connectMode == ConnectMode.CONNECT_MODE_USB) {
                                seekbarWhiteBalance.setWhiteBalanceValue(80f)
                            }
                        }
                    }
                    // The shared flag changes right away, while the device command follows in a
                    // coroutine.
                    CommonConfig.isRgbAutoWhiteBalance = isOpen
                    GlobalScope.launch {
                        val workParm = WorkParm().apply {
                            // The auto white balance state is sent as 1f for on and 0f for off.
                            autoWhiteBalance = if (isOpen) 1f else 0f
                        }
                        CameraSdkProcessor.setWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.SCANNER_PARAM_TYPE_AUTO_WHITEBALANCE,
                            workParm,
                        )
                        LogUtil.info("set rgb auto white balance ${workParm.autoWhiteBalance}")
                    }
                }
            })

        // Over USB the temperature range is fixed at 0..160. Over other connections it is
        // requested from the device. If there is no connect info, the range is left unchanged.
        if (SharedEventHub.getConnectInfo().getValue() != null) {
            val connectInfo = SharedEventHub.getConnectInfo().getValue() as ConnectInfo
            if (connectInfo.connectMode == ConnectMode.CONNECT_MODE_USB) {
                seekbarWhiteBalance.minTemperature = 0f
                seekbarWhiteBalance.maxTemperature = 160f
            } else {
                GlobalScope.launch {
                    CameraSdkProcessor.getWorkParm(
                        WorkType.WORK_TYPE_RGB,
                        ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE_RANGE,
                    )?.maxMinRange?.let { range ->
                        LogUtil.info("get white balance range: [${range.min}, ${range.max}]")
                        seekbarWhiteBalance.minTemperature = range.min
                        seekbarWhiteBalance.maxTemperature = range.max
                    }
                }
            }
        }
        // Changes go through the shared throttled queue. Inside it, a value equal to the previous
        // one is dropped, so 5000 followed by 5000 sends once. The cache is always updated, but
        // the device is written only while the slider is enabled, which means auto white balance
        // is off.
        seekbarWhiteBalance.listener =
            object : WhiteBalanceSeekBar.WhiteBalanceListener {
                override fun onWhiteBalanceValueChange(value: Float) {
                    LogUtil.info("seekbarWhiteBalance update $value")
                    repeatDelayTaskManager.submit(
                        Runnable {
                            if (value == lastWhiteBalanceValue) {
                                return@Runnable
                            }
                            lastWhiteBalanceValue = value
                            CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(value, true)
                            if (seekbarWhiteBalance.isEnabled) {
                                GlobalScope.launch {
                                    val workParm = WorkParm().apply {
                                        setWhiteBalance(value)
                                    }
                                    CameraSdkProcessor.setWorkParm(
                                        WorkType.WORK_TYPE_RGB,
                                        ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE,
                                        workParm,
                                    )
                                    LogUtil.info("set rgb wb value ${workParm.whiteBalance}")
                                }
                            }
                        },
                    )
                }
            }
    }

    /**
     * Sets up the views, then starts polling. Calling it repeatedly does not stack polling loops,
     * because any pending pass is removed before the new one is posted.
     */
    fun showCameraInfo(
        scanPanelFragment: ScanPanelFragment,
        serialNum: String,
        swRgbFillLight: SwitchView,
        switchViewRgb: SwitchView,
        seekbarExposureRgb: LightSeekBar,
        switchViewWhiteBalance: SwitchView,
        seekbarWhiteBalance: WhiteBalanceSeekBar,
    ) {
        innerInitCameraInfo(
            scanPanelFragment,
            serialNum,
            swRgbFillLight,
            switchViewRgb,
            seekbarExposureRgb,
            switchViewWhiteBalance,
            seekbarWhiteBalance,
        )

        if (App.currentInstance != null) {
            // Removes any pending pass first, so only one updateRunnable is queued on the main
            // handler.
            BaseApplication.instance.mainHandler?.removeCallbacks(updateRunnable)
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(updateRunnable, 500 * 3L)
        }
    }

    /** POP2 RGB 无需自动曝光开关，隐藏并固定为开启。 */
    fun syncPop2RgbAutoExposureSwitchVisibility(serialNum: String?) {
        // For devices other than POP2, this only makes the switch visible again;
        // updateCameraExposure restores its enabled state. If the views are still unset, the view
        // calls do nothing.
        val isPop2 =
            ScanHelper.isPop2Project(ScanHelper.resolveProjectName(serialNum))
        switchViewRgb?.setVisibility(if (isPop2) View.GONE else View.VISIBLE)
        if (isPop2) {
            ScanHelper.lockRgbExposure("hide_rgb_ae_switch", serialNum)
            switchViewRgb?.setDefaultStatus(true)
            switchViewRgb?.setEnabled(false)
            seekbarExposureRgb?.setEnabled(false)
        }
    }

    fun updateCameraExposure() {
        val serialNumber = SharedEventHub.getSerialNum().getValue() as String?
        syncPop2RgbAutoExposureSwitchVisibility(serialNumber)
        val isPop2 =
            ScanHelper.isPop2Project(ScanHelper.resolveProjectName(serialNumber))
        // A POP2 is always treated as auto exposure, whatever the stored flag says.
        val autoExposure = if (isPop2) true else CommonConfig.isRgbAutoExposure
        if (!isPop2) {
            switchViewRgb?.setDefaultStatus(autoExposure)
            switchViewRgb?.setEnabled(true)
        }
        seekbarExposureRgb?.setEnabled(!autoExposure && !isPop2)

        // There are two paths. When no filled exposure is cached, the range and current exposure
        // are read from the device. Otherwise, the range and slider position are restored from the
        // cache without any device call.
        if (CommonConfig.curRgbExposure == null ||
            CommonConfig.curRgbExposure == null || !CommonConfig.curRgbExposure!!.filled
        ) {
            //同时获取曝光下限range
            GlobalScope.launch {
                val m = CameraSdkProcessor.getWorkParm(
                    WorkType.WORK_TYPE_RGB,
                    ParmType.PARAM_TYPE_EXPOSURE_RANGE
                )
                if (m != null) {
                    // The lower bound is stored 0.1 above the device minimum. setRgbExposure and
                    // the cache both use this shifted value.
                    minValueRgb = m.maxMinRange.min + 0.1f
                    maxValueRgb = m.maxMinRange.max
                    LogUtil.info("==================updateCameraExposure==${minValueRgb}, ${maxValueRgb}")
                    val workParm = CameraSdkProcessor.getWorkParm(
                        WorkType.WORK_TYPE_RGB,
                        ParmType.PARAM_TYPE_EXPOSURE
                    )
                    if (workParm != null) {
                        LogUtil.info("==================updateCameraExposure==" + workParm.exposure)
                        // Uses the same mapping as the polling loop. This needs seekbarExposureRgb
                        // to be set before the coroutine reaches this line.
                        val result = (workParm.exposure - minValueRgb) * 1.0 / (maxValueRgb - minValueRgb)
                        val value: Double = seekbarExposureRgb!!.minValue + result * (seekbarExposureRgb!!.maxValue - seekbarExposureRgb!!.minValue)
                        if (App.currentInstance != null) {
                            BaseApplication.instance.mainHandler
                                ?.post {
                                    seekbarExposureRgb?.setProgressValue(
                                        value.toInt(),
                                        false
                                    )
                                }
                        }
                        // Unlike the polling path, this caches without checking for zero bounds,
                        // because the bounds were just read from the device.
                        CommonConfig.curRgbExposure = RgbExposureBean(
                            value.toInt(),
                            true,
                            minValueRgb,
                            maxValueRgb
                        )
                    }
                }
            }
        } else {
            // The bounds are restored here so setRgbExposure maps slider values with the same
            // range that was cached. The cached exposure is already a slider position and is
            // applied as it is.
            minValueRgb =
                if (CommonConfig.curRgbExposure == null) 0f else CommonConfig.curRgbExposure!!.minValue
            maxValueRgb =
                if (CommonConfig.curRgbExposure == null) 0f else CommonConfig.curRgbExposure!!.maxValue
            LogUtil.info("====================" + minValueRgb + ", " + maxValueRgb)
            seekbarExposureRgb?.setProgressValue(
                if (CommonConfig.curRgbExposure == null) 0 else CommonConfig.curRgbExposure!!.exposure,
                false
            )
        }
    }

    /**
     * Makes blocking SDK calls, so callers run it off the main thread. Turning auto exposure on
     * also restarts the polling loop. Turning it off does not stop polling, but the polling loop
     * then skips its exposure part.
     */
    fun applyAutoExposure(isOpen: Boolean) {
        if (isOpen) {
            val workParm = WorkParm()
            workParm.setAutoExposureValue(1f)
            CameraSdkProcessor.setWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.PARAM_TYPE_AUTO_EXPOSURE,
                workParm
            )
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.removeCallbacks(updateRunnable)
            }
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(updateRunnable, 500 * 3L)
            }
        } else {
            // Current exposure is read before auto exposure is disabled. If the read returns null,
            // the method returns and the disable command is never sent.
            val exposureParm = CameraSdkProcessor.getWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.PARAM_TYPE_EXPOSURE
            ) ?: return
            val lastExposure = exposureParm.exposure
            val workParm = WorkParm()
            workParm.setAutoExposureValue(0f)
            CameraSdkProcessor.setWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.PARAM_TYPE_AUTO_EXPOSURE,
                workParm
            )
            val rangeParm = CameraSdkProcessor.getWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.PARAM_TYPE_EXPOSURE_RANGE
            ) ?: return
            LogUtil.info(
                "minValue: ${rangeParm.maxMinRange.min}, maxValue: ${rangeParm.maxMinRange.max}, lastExposure: $lastExposure"
            )
        }
    }

    /**
     * Caches the slider value with the current bounds, then converts it back into device units.
     * For example, with bounds 10..210 on a 0..100 slider, a value of 50 gives 10 + 50/100*200 =
     * 110. It throws if the views are not set yet.
     */
    fun setRgbExposure(value: Int) {
        CommonConfig.curRgbExposure = RgbExposureBean(value, true, minValueRgb, maxValueRgb)
        val workParm = WorkParm()
        workParm.exposure =
            minValueRgb + ((value - seekbarExposureRgb!!.minValue) * 1f) / (seekbarExposureRgb!!.maxValue - seekbarExposureRgb!!.minValue) * (maxValueRgb - minValueRgb)
        LogUtil.info("=================" + workParm.exposure)
        LogUtil.info("=================" + value + ", " + minValueRgb + ", " + seekbarExposureRgb!!.minValue)
        CameraSdkProcessor.setWorkParm(
            WorkType.WORK_TYPE_RGB,
            ParmType.PARAM_TYPE_EXPOSURE,
            workParm
        )
    }

    /**
     * With no filled cache, the slider is reset and its resulting value is cached as filled. With
     * a cache, the cached value is applied only when it is above 0. None of this sends anything to
     * the device.
     */
    private fun updateCameraWhiteBalance() {
        switchViewWhiteBalance?.setDefaultStatusWithNotify(CommonConfig.isRgbAutoWhiteBalance)
        switchViewWhiteBalance?.setEnabled(true)
        seekbarWhiteBalance?.setEnabled(!CommonConfig.isRgbAutoWhiteBalance)

        if (CommonConfig.curRgbWhiteBalance == null ||
            CommonConfig.curRgbWhiteBalance == null || !CommonConfig.curRgbWhiteBalance!!.filled
        ) {
            // Once this reset value is cached as filled, later calls take the restore branch.
            seekbarWhiteBalance!!.resetProgress()
            val realValue = seekbarWhiteBalance!!.getRealValue()
            CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(realValue, true)
        } else {
            val value =
                if (CommonConfig.curRgbWhiteBalance == null) 0f else CommonConfig.curRgbWhiteBalance!!.value
            if (value > 0) {
                seekbarWhiteBalance?.setWhiteBalanceValue(value)
            }
        }
    }

    /**
     * Gives other code the same runnable instance, so it can be removed from, or posted to, the
     * main handler.
     */
    fun getUpdateRunnable() = updateRunnable

    /**
     * Performs the same setup as showCameraInfo but does not start the polling loop.
     */
    fun initCameraInfo(
        scanPanelFragment: ScanPanelFragment,
        serialNum: String,
        swRgbFillLight: SwitchView,
        switchViewRgb: SwitchView,
        seekbarExposureRgb: LightSeekBar,
        switchViewWhiteBalance: SwitchView,
        seekbarWhiteBalance: WhiteBalanceSeekBar,
    ) {
        innerInitCameraInfo(
            scanPanelFragment,
            serialNum,
            swRgbFillLight,
            switchViewRgb,
            seekbarExposureRgb,
            switchViewWhiteBalance,
            seekbarWhiteBalance
        )
    }

    /**
     * Applies the stored auto white balance flag to the switch and slider without reading from or
     * writing to the device.
     */
    fun syncWhiteBalanceState() {
        switchViewWhiteBalance?.let {
            it.setDefaultStatus(CommonConfig.isRgbAutoWhiteBalance)
        }

        seekbarWhiteBalance?.let {
            it.setEnabled(!CommonConfig.isRgbAutoWhiteBalance)
        }
    }
}
