/*
 * Builds a fusion settings panel, inflated once and placed into a container the caller supplies,
 * and reports the chosen fusion parameters through OnFuseApplyCallback. showDialog must run first:
 * it records the scan mode and surface type, inflates the view on first use, and calls
 * refreshPanelState. That call resets the point distance slider to the device default and shows or
 * hides the marker cloud and optimize rows. The slider, switches and radius picker write into
 * shared fields and SettingsStore as the user changes them. Pressing apply runs onApply, which
 * reads those fields, resolves the fuse type through FuseSelector and passes the result to the
 * callback.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels
import app.display.ContextUtils
import app.display.FuseSelector
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.module.scanmanange.FuseType
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.view.CustomProgressBar
import com.garvevo.revoscan.view.MultiInnerDiametersView
import java.util.Locale

/**
 * Keeps its views between shows, so the same view tree and listeners are reused each time
 * showDialog is called.
 */
class CloudFuseDialog {
    private var containerView: ViewGroup? = null
    private var rootView: View? = null

    private var tvValue: TextView? = null
    private var btnResetRatio: ImageView? = null
    private var tvPointDistance: TextView? = null
    private var seekbarValue: CustomProgressBar? = null
    private var switchViewClearMarkerCloud: Switch? = null
    private var layoutClipMarkRadius: View? = null
    private var layoutFuseOptimizeRow: View? = null
    private var switchFuseOptimize: Switch? = null
    private var ivOptimizeTip: ImageView? = null
    private var switchRemoveIsolation: Switch? = null
    private var btnApply: TextView? = null

    private var applyCallback: OnFuseApplyCallback? = null

    /**
     * Slider bounds and position are held in hundredths of the displayed distance; for example 25
     * means 0.25, and onApply divides by 100 to get the reported value.
     */
    private var minValueAdvanced = 0
    private var defaultValue = 0
    private var curValue = 0
    private var maxValue = 0
    private var scanMode = 0
    private var surfaceType = 0

    /**
     * Marker clip radius sent by onApply; refreshPanelState keeps it within 1 to 7 and falls back
     * to 7.
     */
    private var curClipMarkRadius = 7

    fun onApply() {
        // Posts a null value to the shared apply-state event before any parameters are computed.
        SharedEventHub.getApplyState().postValue(null)
        val value = curValue / 100.0

        val isChecked = switchFuseOptimize?.isChecked == true
        // Without the optimize switch, the scan mode and surface type decide
        val isOptimize = if (FuseSelector.canFuseSurface(scanMode, surfaceType)) {
            isChecked
        } else {
            scanMode != 1 && scanMode != 2 &&
                (scanMode == 3 || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal)
        }

        // pointPitch feeds only the log line below; the callback receives the slider value
        // instead.
        val model = ScanProcessor.getInstance().scannerSn
        val deviceModel = DeviceModels.getDeviceModel(model)
        val maxDis = DeviceModels.getMaxPointDistance(deviceModel)
        val recommended = ModelProcessSdkProcessor.getRecommendedPointPitch()
        var pointPitch = DeviceModels.resolvePointPitch(recommended, maxDis)
        // A positive CommonConfig.fusePointPitchBase overrides the pitch resolved from the device
        // model.
        if (CommonConfig.fusePointPitchBase > 0f) {
            pointPitch = CommonConfig.fusePointPitchBase
        }
        // The negated comparison also sends a NaN pitch, not only zero or negative ones, to the
        // model's fallback pitch.
        if (!(pointPitch > 0f)) {
            pointPitch = DeviceModels.fallbackPointPitch(deviceModel)
        }
        val fuseType = FuseSelector.resolveFuseType(isOptimize, surfaceType)
        // FIT fusion is always treated as optimized
        val resolvedOptimize = if (fuseType == FuseType.FUSE_TYPE_FIT) 1 else if (isOptimize) 1 else 0
        LogUtil.info(
            String.format(
                Locale.US,
                "[FuseVerify][UI] surfaceType=%d fuseOptimizeOn=%d fuseType=%s(%s) isOptimize=%d pointPitch=%.4f minFit=%.2f",
                surfaceType,
                if (isOptimize) 1 else 0,
                fuseType.name,
                when (fuseType) {
                    // This when has no else branch, so it compiles only while these three
                    // constants cover every FuseType.
                    FuseType.FUSE_TYPE_FIT -> "FIT"
                    FuseType.FUSE_TYPE_GRID -> "GRID"
                    FuseType.FUSE_TYPE_TSDF -> "TSDF"
                },
                resolvedOptimize,
                value,
                pointPitch
            )
        )

        // Saved again here, although the switch listener already persists each toggle, so the
        // stored value matches what was applied.
        val fuseRemoveIsolation = switchRemoveIsolation?.isChecked == true
        SettingsStore.setBoolean("RSS_FuseRemoveIsolation", fuseRemoveIsolation)

        // The marker cloud setting only applies while its row is shown
        val clipRadius = if (layoutClearMarkerCloud?.visibility == View.VISIBLE) {
            val clearMarkCloud = switchViewClearMarkerCloud?.isChecked == true
            SettingsStore.setBoolean("isClearMarkCloud", clearMarkCloud)
            if (clearMarkCloud) curClipMarkRadius else 0
        } else {
            0
        }

        // Does nothing if showDialog was never called, because applyCallback is then null.
        applyCallback?.apply {
            onFuseApplyCallback(
                pointDistance = value,
                fuseType = fuseType,
                clipRadius = clipRadius,
                isOptimize = resolvedOptimize != 0,
                fuseRemoveIsolation = fuseRemoveIsolation
            )
        }
    }

    /**
     * Row holding the clear-marker-cloud switch; its visibility, set in refreshPanelState, decides
     * whether onApply sends a clip radius.
     */
    private var layoutClearMarkerCloud: View? = null


    /**
     * Runs on every show and discards the user's earlier slider and optimize choices, while the
     * marker and isolation switches are restored from SettingsStore.
     */
    private fun refreshPanelState() {
        refreshPitchSlider()

        // The parallel-line clause needs scanMode 1, which the first test already covers, so the
        // row shows exactly for scan modes 1 and 2.
        val isSpecialMode = scanMode == 1 || scanMode == 2 ||
            (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal && scanMode == 1)

        layoutClearMarkerCloud?.visibility = if (isSpecialMode) View.VISIBLE else View.GONE
        if (isSpecialMode) {
            val clearMarkCloud = SettingsStore.getBoolean("isClearMarkCloud")
            switchViewClearMarkerCloud?.isChecked = clearMarkCloud
            // A stored radius of 0 or less, or above 7, becomes 7; for example 9 gives 7 and 4
            // stays 4.
            val clipRadius = SettingsStore.getInt(7, "clipMarkRadius")
            curClipMarkRadius = if (clipRadius <= 0 || clipRadius > 7) 7 else clipRadius
            // Set directly, because assigning isChecked fires the switch listener only when the
            // state changes.
            layoutClipMarkRadius?.visibility = if (clearMarkCloud) View.VISIBLE else View.GONE
            rootView?.findViewById<MultiInnerDiametersView>(R.id.innerDiameter)?.setSelectedStates(curClipMarkRadius)
        } else {
            layoutClipMarkRadius?.visibility = View.GONE
        }

        val canFuse = FuseSelector.canFuseSurface(scanMode, surfaceType)
        layoutFuseOptimizeRow?.visibility = if (canFuse) View.VISIBLE else View.GONE
        if (canFuse) {
            // The optimize switch starts off on every show; its state is not persisted.
            switchFuseOptimize?.isChecked = false
        }

        // Assigning isChecked may fire the listener, which writes the same value back to
        // SettingsStore.
        switchRemoveIsolation?.isChecked = SettingsStore.getBoolean("RSS_FuseRemoveIsolation")
    }

    /**
     * Derives the slider bounds from the scanner's device model: the minimum from the resolved
     * pitch, the maximum from the model's maximum point distance, and the start from its default
     * pitch.
     */
    private fun refreshPitchSlider() {
        val model = ScanProcessor.getInstance().scannerSn
        val deviceModel = DeviceModels.getDeviceModel(model)
        val maxValueAdvanced = DeviceModels.getMaxPointDistance(deviceModel)
        val recommendedPitch = ModelProcessSdkProcessor.getRecommendedPointPitch()
        val rawPitch = DeviceModels.resolvePointPitch(recommendedPitch, DeviceModels.getMaxPointDistance(deviceModel))
        val pitch = if (rawPitch > 0f) rawPitch else DeviceModels.fallbackPointPitch(deviceModel)
        val defaultPitch = DeviceModels.defaultPointPitch(deviceModel)

        // Example: pitch 0.5, max distance 2.0 and default 0.25 give min 50, max 200 and default
        // 25. The clamp below lifts curValue to 50, and the label shows 0.5. toInt truncates, so
        // fractional hundredths are dropped.
        minValueAdvanced = (pitch * 100).toInt()
        maxValue = (maxValueAdvanced * 100).toInt()
        defaultValue = (defaultPitch * 100).toInt()
        curValue = defaultValue

        // If the minimum exceeds the maximum, the second clamp wins and curValue ends at maxValue.
        if (curValue < minValueAdvanced) curValue = minValueAdvanced
        if (curValue > maxValue) curValue = maxValue

        seekbarValue?.setMinValue(minValueAdvanced)
        seekbarValue?.setMaxValue(maxValue)
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = (curValue / 100.0).toString()
    }

    /**
     * ContextUtils must be initialised before getString builds the label below.
     */
    private fun initView(context: Context) {
        ContextUtils.init(context)
        // Inflated without a parent; showDialog supplies the layout params when adding it to the
        // container.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_fuse, null)
        rootView = view

        btnResetRatio = view.findViewById(R.id.btnResetRatio)
        tvPointDistance = view.findViewById<TextView>(R.id.tvPointDistance)?.apply {
            text = "${ContextUtils.getString(R.string.PointDistance)}(mm)"
        }
        tvValue = view.findViewById(R.id.tvValue)
        seekbarValue = view.findViewById<CustomProgressBar>(R.id.seekbarValue)?.apply {
            listener = object : CustomProgressBar.ProgressListener {
                // Updates the value live while dragging; nothing is persisted until the drag ends.
                override fun onProgressChange(progress: Int) {
                    curValue = progress
                    tvValue?.text = (curValue / 100.0).toString()
                }

                override fun onProgressChangeEnd(progress: Int) {
                    curValue = progress
                    tvValue?.text = (curValue / 100.0).toString()
                    val value = curValue / 100.0f
                    // The distance is stored as a float under fuseDistance; this class never reads
                    // it back, so each show still starts at the device default.
                    SettingsStore.app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit().apply {
                        putFloat("fuseDistance", value)
                        apply()
                    }
                }
            }
        }
        btnResetRatio?.setOnClickListener { resetValue() }

        layoutClearMarkerCloud = view.findViewById(R.id.layoutClearMarkerCloud)
        switchViewClearMarkerCloud = view.findViewById<Switch>(R.id.switchViewClearMarkerCloud)?.apply {
            setOnCheckedChangeListener { _, isChecked -> showClipMarkRadius(isChecked) }
        }
        layoutClipMarkRadius = view.findViewById(R.id.layoutClipMarkRadius)
        view.findViewById<MultiInnerDiametersView>(R.id.innerDiameter).apply {
            // Each change of the radius picker updates the field that onApply sends and persists
            // it under clipMarkRadius.
            setOnChanged {
                curClipMarkRadius = selectedStates
                SettingsStore.setInt("clipMarkRadius", curClipMarkRadius)
            }
        }

        layoutFuseOptimizeRow = view.findViewById(R.id.layoutFuseOptimizeRow)
        switchFuseOptimize = view.findViewById(R.id.switchFuseOptimize)
        ivOptimizeTip = view.findViewById<ImageView>(R.id.ivOptimizeTip)?.apply {
            setOnClickListener { FuseOptimizeTipDialog().showDialog(it) }
        }
        switchRemoveIsolation = view.findViewById<Switch>(R.id.switchRemoveIsolation)?.apply {
            // Persists each toggle at once, whether or not apply is pressed.
            setOnCheckedChangeListener { _, isChecked ->
                SettingsStore.setBoolean("RSS_FuseRemoveIsolation", isChecked)
            }
        }
        btnApply = view.findViewById<TextView>(R.id.btnApply)?.apply {
            setOnClickListener { onApply() }
        }
    }

    /**
     * Shows the radius picker only while marker-cloud clearing is on.
     */
    fun showClipMarkRadius(isChecked: Boolean) {
        layoutClipMarkRadius?.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Restores the default distance computed in refreshPitchSlider and persists it the same way a
     * finished drag does.
     */
    fun resetValue() {
        curValue = defaultValue
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = (curValue / 100.0).toString()
        val value = curValue / 100.0f
        SettingsStore.app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit().apply {
            putFloat("fuseDistance", value)
            apply()
        }
    }

    /**
     * Keeps using the first inflated view, even if a later container comes from a different
     * context.
     */
    fun showDialog(containerView: ViewGroup, scanMode: Int, surfaceType: Int, callback: OnFuseApplyCallback) {
        this.containerView = containerView
        this.scanMode = scanMode
        this.surfaceType = surfaceType
        applyCallback = callback
        if (rootView == null) {
            initView(containerView.context)
        }
        refreshPanelState()
        rootView?.let {
            // A view can have only one parent, so it is detached from any earlier container;
            // otherwise addView would throw.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            containerView.addView(it, ViewGroup.LayoutParams(-1, -2))
        }
    }

    /**
     * Receives the applied settings: pointDistance is the slider value divided by 100, in the
     * millimetres shown on the label, and clipRadius is 0 when marker clearing is off or its row
     * is hidden.
     */
    interface OnFuseApplyCallback {
        fun onFuseApplyCallback(
            pointDistance: Double,
            fuseType: FuseType,
            clipRadius: Int,
            isOptimize: Boolean,
            fuseRemoveIsolation: Boolean
        )
    }
}
