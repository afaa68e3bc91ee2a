/*
 * Builds and shows a popup panel for the RGB camera's exposure and fill light, and keeps it in
 * step with the camera and with SharedEventHub. showDialog inflates the panel, wires an
 * auto-exposure switch, a fill-light switch and a 0–100 exposure slider, and restores their state
 * from SharedEventHub or, when nothing is stored, from camera queries. The slider and the camera's
 * exposure range (minValue..maxValue) are mapped onto each other linearly in both directions.
 * Camera writes run in GlobalScope coroutines through CameraSdkProcessor.setWorkParm. While the
 * popup is showing, updateRunnable re-reads the camera exposure every 1500 ms in auto mode, and a
 * scanStatus observer locks the auto switch during a scan.
 */
package com.garvevo.revoscan.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.Observer

import com.garvevo.common.BaseApplication
import com.garvevo.common.base.activity.BaseActivity
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.LedCtrlMode
import com.garvevo.module.camerasdk.LedParam
import com.garvevo.module.camerasdk.LedType
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.RgbExposureBean
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.CustomProgressBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import app.common.LogUtil
import app.livedata.SharedEventHub
import lib.scan.app.analytics.AnalyticsTracker
import lib.scan.app.analytics.AnalyticsTracker.ClickEvent
import app.display.DeviceModel
import device.DeviceModels

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.math.min
import app.display.DisplayUtils

class RgbCameraSettingDialog {

    /**
     * Null until showDialog creates it; updateRunnable checks it to decide whether to keep
     * polling.
     */
    var dialog: PopupWindow? = null

    var seekbarExposure: CustomProgressBar? = null
    var switchView: Switch? = null
    var layoutFillLight: View? = null
    var switchViewFillLight: Switch? = null
    var tvExposureValue: TextView? = null
    /**
     * minValue and maxValue hold the camera exposure range used by both slider mappings; they stay
     * 0 until showDialog or the auto switch fills them in.
     */
    var minValue: Float = 0f
    var maxValue: Float = 0f
    /**
     * Polling loop that mirrors the camera's own exposure onto the slider while auto exposure is
     * on; showDialog posts it first, and each run re-posts itself.
     */
    val updateRunnable = object : Runnable {
        override fun run() {
            // Returning here before the postDelayed at the end is what ends the loop once the
            // popup is closed.
            if (null == dialog || !dialog!!.isShowing) {
                return
            }
            if (switchView != null && switchView!!.isChecked) {
                GlobalScope.launch {
                    val getRgb =
                        CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE)
                    // Maps camera exposure into slider units; with range 100..10100, exposure 5100
                    // and slider 0..100, this gives 0 + (5000 / 10000) * 100 = 50.
                    var value =
                        (seekbarExposure!!.getMinValue() +
                                ((getRgb.exposure - minValue) * 1.0 / (maxValue - minValue) * (seekbarExposure!!.getMaxValue() - seekbarExposure!!.getMinValue()))).toInt()
                    LogUtil.debug(
                        "",
                        "====================" + getRgb.exposure + ", " + (value) + ", " + minValue + ", " + maxValue + ", " + seekbarExposure!!.getMinValue() + ", " + seekbarExposure!!.getMaxValue()
                    )
                    if (App.instance != null) {
                        // The coroutine runs on Dispatchers.Default, so the slider update is
                        // posted through the application handler instead of touching the view
                        // directly.
                        BaseApplication.application.handler?.post {
                            seekbarExposure?.setProgressValue(value)
                        }
                    }
                    // Storing the mapped value with filled = true lets the next showDialog restore
                    // the slider from this bean without querying the camera.
                    SharedEventHub.rgbExposure.postValue(RgbExposureBean(value, true, minValue, maxValue))
                }
            }
            if (App.instance != null) {
                BaseApplication.application.handler?.postDelayed(this, 1500)
            }
        }
    }

    fun showDialog(anchorView: View) {
        val context = anchorView.context
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.layout_popu_camera, null)
        contentView.findViewById<View>(R.id.iv_close).setOnClickListener { t ->
            dialog?.dismiss()
            AnalyticsTracker.trackClick(ClickEvent.homepage_autoexposure_close)
            SensorsDataAutoTrackHelper.trackViewOnClick(t)
        }
        switchView = contentView.findViewById(R.id.switch_v)
        switchView?.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtil.debug("", "=================$isChecked")
            // The slider can be dragged only while auto exposure is off.
            seekbarExposure?.isEnabled = !isChecked
            // Setting isChecked from code (during restore and in the scanStatus observer) also
            // fires this listener, so the camera is written only when the new state differs from
            // the stored one or nothing is stored yet.
            if (SharedEventHub.rgbAutoExposure.value == null ||
                (SharedEventHub.rgbAutoExposure.value != null && SharedEventHub.rgbAutoExposure.value != isChecked)
            ) {
                SharedEventHub.rgbAutoExposure.postValue(isChecked)
                GlobalScope.launch {
                    LogUtil.debug("", "=================")
                    if (isChecked) {
                        val setRgb = WorkParm().apply {
                            autoExposureValue = 1f
                        }
                        CameraSdkProcessor.setWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.PARAM_TYPE_AUTO_EXPOSURE,
                            setRgb
                        )
                    } else {
                        // The current exposure is read before auto mode is turned off, so manual
                        // exposure starts from the value auto exposure had reached.
                        val getRgb = CameraSdkProcessor.getWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.PARAM_TYPE_EXPOSURE
                        )
                        val lastExposure = getRgb.exposure
                        val setRgb = WorkParm().apply {
                            autoExposureValue = 0f
                        }
                        CameraSdkProcessor.setWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.PARAM_TYPE_AUTO_EXPOSURE,
                            setRgb
                        )
                        val getRgb2 = CameraSdkProcessor.getWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.PARAM_TYPE_EXPOSURE_RANGE
                        )
                        // The range is re-read here so later slider mappings use the camera's
                        // current limits.
                        minValue = getRgb2.maxMinRange.min
                        maxValue = getRgb2.maxMinRange.max
                        LogUtil.debug(
                            "",
                            "minValue: $minValue, maxValue: $maxValue, lastExposure: $lastExposure"
                        )
                        val setRgb2 = WorkParm().apply {
                            // Clamps the carried-over exposure into range; with range 100..10100,
                            // a lastExposure of 20000 becomes 10100 and 50 becomes 100.
                            exposure =
                                min(max(minValue, lastExposure), maxValue)
                        }
                        CameraSdkProcessor.setWorkParm(
                            WorkType.WORK_TYPE_RGB,
                            ParmType.PARAM_TYPE_EXPOSURE,
                            setRgb2
                        )
                    }
                    LogUtil.debug("", "=================")
                }
                AnalyticsTracker.trackClick(ClickEvent.homepage_autoexposure_switch)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        layoutFillLight = contentView.findViewById(R.id.layout_fill_light)
        val currentModel: DeviceModel = DeviceModels.getDeviceModel(NewCameraMgr.getInstance().serialNumber)
        // The fill-light row is shown only for POP3, INSPIRE, MINI2 and RANGE2.
        layoutFillLight?.setVisibility(if (currentModel === DeviceModel.POP3 || currentModel === DeviceModel.INSPIRE || currentModel === DeviceModel.MINI2 || currentModel === DeviceModel.RANGE2) View.VISIBLE else View.GONE)
        switchViewFillLight = contentView.findViewById(R.id.switch_v_fill_light)
        switchViewFillLight?.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtil.debug("", "=================")
            // An unchanged state, such as the restore further down, records the click but sends
            // nothing to the camera.
            if (SharedEventHub.fillLightOpen.value == isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                return@setOnCheckedChangeListener
            }
            SharedEventHub.fillLightOpen.postValue(isChecked)
            val setWorkParm = WorkParm().apply {
                val ledParam = LedParam().apply {
                    // MINI2 is switched on with LED_CTRL_MODE_OFTEN_BRIGHT; the other models use
                    // LED_CTRL_MODE_OPEN.
                    mode =
                        if (currentModel === DeviceModel.MINI2) {
                            if (isChecked) LedCtrlMode.LED_CTRL_MODE_OFTEN_BRIGHT else LedCtrlMode.LED_CTRL_MODE_CLOSE
                        } else {
                            if (isChecked) LedCtrlMode.LED_CTRL_MODE_OPEN else LedCtrlMode.LED_CTRL_MODE_CLOSE
                        }
                    type = LedType.LED_TYPE_RGB
                }
                this.ledParam = ledParam
            }
            GlobalScope.launch {
                LogUtil.debug("", "=================")
                CameraSdkProcessor.setWorkParm(
                    WorkType.WORK_TYPE_RGB,
                    ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                    setWorkParm
                )
                LogUtil.debug("", "=================")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        tvExposureValue = contentView.findViewById(R.id.tv_exposure_value)
        seekbarExposure = contentView.findViewById(R.id.seekbar_exposure_value)
        seekbarExposure?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                tvExposureValue?.text = progress.toString()
            }

            // On release, the slider value is mapped back to camera units; with range 100..10100,
            // progress 50 gives 100 + 50 / 100 * 10000 = 5100. The toFloat keeps the division from
            // being integer division.
            override fun onProgressChangeEnd(progress: Int) {
                tvExposureValue?.text = progress.toString()
                SharedEventHub.rgbExposure.postValue(
                    RgbExposureBean(
                        progress,
                        true,
                        minValue,
                        maxValue
                    )
                )
                val rgbParm = WorkParm().apply {
                    this.exposure =
                        minValue + (progress - seekbarExposure!!.getMinValue()).toFloat() / (seekbarExposure!!.getMaxValue() - seekbarExposure!!.getMinValue()) * (maxValue - minValue)
                }
                LogUtil.debug("", "=================" + rgbParm.exposure)
                LogUtil.debug(
                    "",
                    "=================" + progress + ", " + minValue + ", " + seekbarExposure!!.getMinValue()
                )
                GlobalScope.launch {
                    CameraSdkProcessor.setWorkParm(
                        WorkType.WORK_TYPE_RGB,
                        ParmType.PARAM_TYPE_EXPOSURE,
                        rgbParm
                    )
                }
                AnalyticsTracker.trackClick(ClickEvent.homepage_autoexposure_slider)
            }
        }
        // The slider bounds must be set before any progress mapping below, because the mappings
        // read getMinValue and getMaxValue.
        seekbarExposure?.setMinValue(0)
        seekbarExposure?.setMaxValue(100)
        // Outside BeforeScan the auto switch is forced off and disabled; before a scan it takes
        // the stored choice, defaulting to on.
        if (SharedEventHub.scanStatus.value != ScanStatus.BeforeScan) {
            LogUtil.debug("", "=================")
            switchView?.isChecked = false
            switchView?.isEnabled = false
        } else {
            LogUtil.debug("", "=================")
            switchView?.let {
                it.isChecked = SharedEventHub.rgbAutoExposure.value ?: true
            }
        }
        // This block runs after the one above and settles the final enabled state. Only StartScan
        // and ResumeScan keep the switch locked. Otherwise the checked state is restored from
        // stored state, keeping the state set above when none is stored.
        if (SharedEventHub.scanStatus.value == ScanStatus.StartScan || SharedEventHub.scanStatus.value == ScanStatus.ResumeScan) {
            LogUtil.debug("", "=================")
            switchView?.isEnabled = false
        } else {
            switchView?.isEnabled = true
            switchView?.let {
                it.isChecked = SharedEventHub.rgbAutoExposure.value ?: it.isChecked
            }
            LogUtil.debug("", "=================")
        }
        // A stored bean restores range and slider position directly; otherwise the range and the
        // exposure are read from the camera here on the calling thread, mapped as in
        // updateRunnable, and stored.
        if (SharedEventHub.rgbExposure.value?.filled == true) {
            minValue = SharedEventHub.rgbExposure.value?.minValue ?: 0f
            maxValue = SharedEventHub.rgbExposure.value?.maxValue ?: 0f
            LogUtil.debug("", "====================${minValue}, ${maxValue}")
            seekbarExposure?.setProgressValue(
                SharedEventHub.rgbExposure.value?.exposure ?: 0
            )
        } else {
            val get2 = CameraSdkProcessor.getWorkParm(
                WorkType.WORK_TYPE_RGB,
                ParmType.PARAM_TYPE_EXPOSURE_RANGE
            )
            minValue = get2.maxMinRange.min
            maxValue = get2.maxMinRange.max
            LogUtil.debug("", "====================${minValue}, ${maxValue}")
            val getValue =
                CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE)
            LogUtil.debug("", "====================" + getValue.exposure)
            val value =
                (seekbarExposure!!.getMinValue() + ((getValue.exposure - minValue) * 1.0 / (maxValue - minValue) * (seekbarExposure!!.getMaxValue() - seekbarExposure!!.getMinValue()))).toInt()
            seekbarExposure?.setProgressValue(value)
            SharedEventHub.rgbExposure
                .postValue(RgbExposureBean(value, true, minValue, maxValue))
        }
        // When nothing is stored, the fill light shows as off on MINI2 and on for the other
        // models.
        if (currentModel === DeviceModel.MINI2) {
            switchViewFillLight?.isChecked = SharedEventHub.fillLightOpen.value ?: false
        } else {
            switchViewFillLight?.isChecked = SharedEventHub.fillLightOpen.value ?: true
        }
        // The content stays transparent until 100 ms after the popup is shown.
        contentView.alpha = 0f
        // Measuring with UNSPECIFIED gives the content's natural width, which becomes the popup's
        // fixed width.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val myPopupWindowWidth = contentView.measuredWidth
        dialog = PopupWindow(contentView, myPopupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.let {
            it.isFocusable = true
            it.isOutsideTouchable = true
            // Closing the popup removes the scanStatus observers tied to the hosting activity,
            // including the one registered below.
            it.setOnDismissListener {
                SharedEventHub.scanStatus.removeObservers(context as BaseActivity)
            }
            if (!it.isShowing) {
                val xOffset: Int = DisplayUtils.getViewLocation(anchorView).x
                val dy = anchorView.width
                // Places the popup 4 dp past the anchor's right edge, 83 dp up from the bottom of
                // the window.
                it.showAtLocation(anchorView, Gravity.START or Gravity.BOTTOM, xOffset + dy + DisplayUtils.dp2px(context, 4f), DisplayUtils.dp2px(context, 83f))
                if (App.instance != null) {
                    BaseApplication.application.handler?.postDelayed({
                        contentView.alpha = 1f
                    }, 100)
                }
            }
        }
        // Starting a scan unchecks the auto switch, which through its listener turns auto exposure
        // off on the camera; the switch stays disabled during StartScan and ResumeScan.
        val observer = Observer<ScanStatus> { it ->
            if (it == ScanStatus.StartScan) {
                switchView?.isChecked = false
                LogUtil.debug("", "=================")
            }
            if (it == ScanStatus.StartScan || it == ScanStatus.ResumeScan) {
                switchView?.isEnabled = false
            } else {
                switchView?.isEnabled = true
            }
            LogUtil.debug("", "=================")
        }
        // The cast requires the anchor view's context to be a BaseActivity; the same cast is
        // repeated in the dismiss listener.
        SharedEventHub.scanStatus.observeInActivity(context as BaseActivity, observer)
        if (App.instance != null) {
            // Starts the polling loop 1500 ms after the popup opens.
            BaseApplication.application.handler?.postDelayed(updateRunnable, 1500)
        }
    }
}
