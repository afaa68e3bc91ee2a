/*
 * Builds and shows a popup for depth-camera settings: an auto-exposure switch, a gain slider
 * spanning minValue to maxValue and, for one device model and scan mode, an IR fill-light switch.
 * User changes are published to SharedEventHub LiveData and sent to the camera through
 * CameraSdkProcessor on GlobalScope coroutines. Each call to showDialog reads the hub's stored
 * values to set the controls. While the popup is up, a handler loop reads the camera's IR gain
 * every 1.5 s to track auto exposure, and observers on the hardware plus/minus keys step the
 * slider; dismissing stops the loop and detaches those observers.
 */
package com.garvevo.revoscan.ui.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.DepthGain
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
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.CustomProgressBar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.livedata.SharedEventHub
import app.display.DeviceModel
import device.DeviceModels
import app.core.ScanParamRepository
import lib.scan.app.analytics.AnalyticsTracker
import app.common.SettingsStore
import app.common.LogUtil
import app.display.DisplayUtils

class DepthCameraSettingDialog {

    /**
     * Gain range in camera units; both the slider bounds and the gain-to-slider mappings below use
     * it.
     */
    val minValue = 1
    val maxValue = 10

    var tvExposureValue: TextView? = null
    var seekbarExposure: CustomProgressBar? = null
    var switchView: Switch? = null

    var layoutFillLight: View? = null
    var switchViewFillLight: Switch? = null

    /**
     * Null until showDialog runs, and replaced on each call; the polling loop stops once it is
     * null or no longer showing.
     */
    var dialog: PopupWindow? = null
    /**
     * One-shot flag set by the key observers just before they uncheck the auto-exposure switch, so
     * the switch listener skips the camera call once and clears the flag.
     */
    var isCurInvalid = false

    private var plusKeyObserver: Observer<Any?>? = null
    private var minusKeyObserver: Observer<Any?>? = null

    // While the dialog is showing and auto exposure is on, mirrors the camera's current IR gain on the slider.
    val updateRunnable = object : Runnable {
        override fun run() {
            // Returning here, before the reschedule at the end, is what stops the 1.5 s polling
            // loop after the popup is dismissed.
            if (null == dialog || null == dialog || !dialog!!.isShowing) return
            if (null != switchView && switchView!!.isChecked) {
                GlobalScope.launch {
                    val exposureAndGain = CameraSdkProcessor.getCurIRExposureAndGain()
                    // Scales the gain from minValue..maxValue onto the slider's own range and
                    // truncates it; with a slider spanning 1 to 10, a gain of 5.5 gives 1 +
                    // 4.5/9*9 = 5.5, which becomes 5.
                    val value =
                        (seekbarExposure!!.getMinValue() + ((exposureAndGain.gain - minValue) * 1.0 / (maxValue - minValue)) * (seekbarExposure!!.getMaxValue() - seekbarExposure!!.getMinValue())).toInt()
                    LogUtil.debug(
                        "",
                        "====================" + exposureAndGain.exposure + ", " + exposureAndGain.gain + ", " + value + ", " + minValue + ", " + maxValue + ", " + seekbarExposure!!.getMinValue() + ", " + seekbarExposure!!.getMaxValue()
                    )

                    // The coroutine runs off the main thread, so the slider update is posted to
                    // the application handler, and the hub uses postValue.
                    if (App.instance != null) BaseApplication.instance.handler?.post {
                        seekbarExposure?.setProgressValue(value)
                    }
                    SharedEventHub.depthExposure.postValue(DepthExposureBean(value, true))
                }
            }

            // Reschedules itself; the loop runs only while the popup is showing.
            if (App.instance != null) BaseApplication.instance.handler?.postDelayed(this, 1500)
        }
    }

    @SuppressLint("MissingInflatedId")
    fun showDialog(anchorView: View) {
        val context = anchorView.context
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_depth_camera, null)
        view.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog?.dismiss()
            AnalyticsTracker.trackClick(AnalyticsTracker.ClickEvent.homepage_adjust_depth_close)
        }

        switchView = view.findViewById(R.id.switchAutoExposure)
        // The slider is enabled only while auto exposure is off; the hub state is published even
        // when the camera call is skipped.
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            seekbarExposure?.isEnabled = !isChecked
            SharedEventHub.depthAutoExposure.postValue(isChecked)

            // A key press that forces manual mode has already chosen a manual value, so the camera
            // is not sent the auto-exposure-off command here.
            if (isCurInvalid) {
                isCurInvalid = false
                return@setOnCheckedChangeListener
            }

            GlobalScope.launch {
                if (isChecked) {
                    CameraSdkProcessor.startROIAutoExposure(true)
                    // Runs only on the way into auto mode, after the camera has been switched to
                    // ROI auto exposure.
                    SharedEventHub.syncAutoExposure()
                } else {
                    CameraSdkProcessor.startROIAutoExposure(false)
                }
            }
        }

        tvExposureValue = view.findViewById(R.id.exposure_value)

        seekbarExposure = view.findViewById(R.id.seekbar_exposure)
        seekbarExposure?.listener = object : CustomProgressBar.ProgressListener {
            // Fires when dragging ends: publishes the value and writes it to the camera as the
            // depth gain, so intermediate positions never reach the device.
            override fun onProgressChangeEnd(currentValue: Int) {
                tvExposureValue?.text = currentValue.toString()

                SharedEventHub.depthExposure.postValue(DepthExposureBean(currentValue, true))

                val workParm = WorkParm()
                workParm.gain = DepthGain().apply { gainVal = currentValue.toFloat() }
                LogUtil.debug("", "====================" + workParm.gain)
                GlobalScope.launch {
                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_GAIN, workParm)
                }

                AnalyticsTracker.trackClick(AnalyticsTracker.ClickEvent.homepage_adjust_depth_slider)
            }

            // During a drag only the label follows the thumb.
            override fun onProgressChange(currentValue: Int) {
                tvExposureValue?.text = currentValue.toString()
            }
        }

        // Auto exposure counts as off when the hub has no value yet.
        val autoExposureOn = SharedEventHub.depthAutoExposure.value ?: false
        switchView?.isChecked = autoExposureOn
        seekbarExposure?.isEnabled = !autoExposureOn

        seekbarExposure?.setMinValue(minValue)
        seekbarExposure?.setMaxValue(maxValue)
        // With no filled exposure in the hub, the slider is set 100 ms later from the stored scan
        // parameters for this device, accuracy, surface, scan mode and object; if no parameters
        // are found, the slider keeps its current value.
        if (SharedEventHub.depthExposure.value?.filled != true) {
            if (App.instance != null) BaseApplication.instance.handler?.postDelayed({
                val type = SharedEventHub.deviceName.value
                val quality = AccuracyMode.getEnum(SettingsStore.getAccuracyMode())
                val scanMode =
                    ScanMode.getEnum(SettingsStore.getScanMode())
                val scanObjectType =
                    ScanObject.getEnum(SettingsStore.getScanObject())

                val surfaceType = ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())
                ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(type, quality, surfaceType, scanMode, scanObjectType)?.let {
                    // Over 1..10 this reduces to the gain with its fraction dropped, e.g. a gain
                    // of 4.5 gives 1 + 3 = 4.
                    val value =
                        minValue + (((it.gain - minValue) * 1.0 / (maxValue - minValue)) * ((maxValue - minValue))).toInt()
                    seekbarExposure?.setProgressValue(value)

                    LogUtil.debug("", "==================" + value)
                }
            }, 100)
        } else {
            LogUtil.debug("", "==================" + (SharedEventHub.depthExposure.value?.exposure ?: 1))
            // Falls back to 1, the lowest step, when the stored bean has no exposure.
            seekbarExposure?.setProgressValue(SharedEventHub.depthExposure.value?.exposure ?: 1)
        }

        val productModel = DeviceModels.getDeviceModel(NewCameraMgr.getInstance().serialNumber)
        layoutFillLight = view.findViewById(R.id.layout_fill_light)
        // The fill-light row is shown only for a MINI2 device with scan mode 1; otherwise it is
        // GONE.
        layoutFillLight?.visibility =
            if (productModel == DeviceModel.MINI2 && SettingsStore.getScanMode() == 1) View.VISIBLE else View.GONE

        switchViewFillLight = view.findViewById(R.id.switchFillLight)
        switchViewFillLight?.setOnCheckedChangeListener { _, isChecked ->
            LogUtil.debug("", "=================")
            // Skips the LED command when the hub already holds this state, which also covers the
            // initial isChecked assignment below.
            if (SharedEventHub.depthFillLightState.value == isChecked) {
                return@setOnCheckedChangeListener
            }

            SharedEventHub.depthFillLightState.postValue(isChecked)
            val workParm = WorkParm()
            val ledParam = LedParam()
            // Turns the IR LED on or off as a general scanner parameter rather than as a depth
            // parameter.
            ledParam.mode =
                if (isChecked) LedCtrlMode.LED_CTRL_MODE_OPEN else LedCtrlMode.LED_CTRL_MODE_CLOSE
            ledParam.type = LedType.LED_TYPE_IR
            workParm.ledParam = ledParam
            GlobalScope.launch {
                LogUtil.debug("", "=================")
                CameraSdkProcessor.setWorkParm(
                    WorkType.WORK_TYPE_OTHER,
                    ParmType.SCANNER_PARAM_TYPE_LED_CTRL,
                    workParm
                )
                LogUtil.debug("", "=================")
            }
        }

        if (null != switchViewFillLight) {
            // Set after the listener is attached, so it goes through the guard above.
            switchViewFillLight!!.isChecked = SharedEventHub.depthFillLightState.value ?: false
        }

        // The anchor's context must be an AppCompatActivity; the activity is also the lifecycle
        // owner for the key observers.
        val activity = (context as AppCompatActivity)
        // Kept invisible until 100 ms after showing, when alpha is set back to 1.
        view.alpha = 0f
        // Measures with unspecified specs so the popup can be sized to the layout's natural width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val dialogWidth = view.measuredWidth
        dialog = PopupWindow(view, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.isFocusable = true
        dialog?.isOutsideTouchable = true
        // removeObservers(activity) detaches every observer of those three streams that is bound
        // to this activity, not only observers added here; the key observers are removed one by
        // one.
        dialog?.setOnDismissListener {
            LogUtil.debug("", "===========================")
            SharedEventHub.connectInfo.removeObservers(activity)
            SharedEventHub.previewChanged.removeObservers(activity)
            SharedEventHub.scanStatus.removeObservers(activity)
            plusKeyObserver?.let { SharedEventHub.plusKeyEvent.value.removeObserver(it) }
            minusKeyObserver?.let { SharedEventHub.minusKeyEvent.value.removeObserver(it) }
            plusKeyObserver = null
            minusKeyObserver = null
        }

        if (!dialog!!.isShowing) {
            val pos = DisplayUtils.getViewLocation(anchorView)
            // Places the popup 4 dp right of the anchor's right edge and 50 dp below the top of
            // the window.
            val dx = pos.x + anchorView.width + DisplayUtils.dp2px(context, 4f)
            val dy = DisplayUtils.dp2px(context, 50f)

            dialog!!.showAtLocation(anchorView, Gravity.TOP or Gravity.START, dx, dy)

            if (App.instance != null) BaseApplication.instance.handler?.postDelayed({ view.alpha = 1f }, 100)
        }

        // Hardware plus/minus keys step the exposure manually and turn auto exposure off.
        plusKeyObserver = Observer<Any?> {
            if (SharedEventHub.depthAutoExposure.value == true) {
                isCurInvalid = true
                switchView?.isChecked = false
            }

            // Steps up from the last published exposure, capped at 10; with no stored value a
            // press gives 2.
            val value = Math.min(10, (SharedEventHub.depthExposure.value?.exposure ?: 1) + 1)
            LogUtil.debug("", "==================" + value)
            seekbarExposure?.setProgressValue(value)
        }.also { observer -> SharedEventHub.plusKeyEvent.value.observe(activity, observer) }

        minusKeyObserver = Observer<Any?> {
            // Same hand-off to manual mode as the plus key: the flag stops the unchecked switch
            // from sending the camera call.
            if (SharedEventHub.depthAutoExposure.value == true) {
                isCurInvalid = true
                switchView?.isChecked = false
            }

            // Steps down, never below 1; at 1 the value stays 1.
            val value = Math.max(1, (SharedEventHub.depthExposure.value?.exposure ?: 1) - 1)
            LogUtil.debug("", "==================" + value)
            seekbarExposure?.setProgressValue(value)
        }.also { observer -> SharedEventHub.minusKeyEvent.value.observe(activity, observer) }

        // Starts the gain polling loop 300 ms after the popup is shown.
        if (App.instance != null) BaseApplication.instance.handler?.postDelayed(updateRunnable, 300)
    }
}
