package com.garvevo.revoscan.ui.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.activity.result.a_2
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope

import app.common.LogUtil
import app.common.SettingsStore
import app.core.ScanTemplateManager
import coroutine.CoroutineLauncher
import app.util.DelayUtil
import app.display.ContextUtils
import app.livedata.SharedEventHub
import app.scan.util.ScanHelper

import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.CustomProgressBar
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule

import kotlinx.coroutines.launch

/**
 * Shows the scan settings panel. initData and initView both need the view to exist, because they
 * look up widgets through requireView().
 */
class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {
    private var isAccuracyFastSupport = false
    private var isGlobalMarkerEnable = false
    private var lineScanPitchUpdating = false
    var curSerialNum: String = ""
    var curSurfaceType: Int = 0
    /**
     * Holds the scan mode that was stored when the panel opened. It is captured before any tab or
     * option can change the stored mode.
     */
    private var scanModeWhenScanSettingsOpened: Int = 0
    /**
     * Holds the line pitch in hundredths, from 30 to 200, which shows as 0.30 to 2.00.
     */
    private var lineScanPitchProgress = 0

    private fun updateTextLanguage() {
        // Each call sets the given view's text and returns the view with the next id.
        var view: TextView = requireView().findViewById(R.id.btnPointCloudTab)
        view = a_2.a(R.string.Fused, view, this, R.id.btnGlobalMarkerTab) as TextView
        view = a_2.a(R.string.GlobalMarker, view, this, R.id.layoutAccuracy) as TextView
        view = a_2.a(R.string.ScanModePop4, view, this, R.id.layoutTracking) as TextView
        view = a_2.a(R.string.Tracking, view, this, R.id.layoutObjectType) as TextView
        view = a_2.a(R.string.ObjectType, view, this, R.id.layoutTexture) as TextView
        view = a_2.a(R.string.ColorScanning, view, this, R.id.tvSelected_FeatureTracking) as TextView
        view = a_2.a(R.string.FeatureTracking, view, this, R.id.tvSelected_MarkerTracking) as TextView
        view = a_2.a(R.string.MarkerTracking, view, this, R.id.tvSelected_GlobalMarker) as TextView
        view = a_2.a(R.string.GlobalMarker, view, this, R.id.tvGlobalMarkerDesc) as TextView
        view = a_2.a(R.string.MarkerStep, view, this, R.id.btnEnterScan) as TextView
        view = a_2.a(R.string.EnterMarkerScan, view, this, R.id.tvInnerDiameter) as TextView
        view = a_2.a(R.string.MarkerInnerDiameter, view, this, R.id.tvGlobalMarkerInnerDiameter) as TextView
        // Both inner-diameter labels get the same string.
        view = a_2.a(R.string.MarkerInnerDiameter, view, this, R.id.layoutScanAccuracy) as TextView
        view = a_2.a(R.string.Accuracy, view, this, R.id.tvLineScanLargeObjectTitle) as TextView
        view = a_2.a(R.string.LargeObject, view, this, R.id.tvSelected_accuracyFast) as TextView
        // The chained call sets the fast-accuracy label from the surface type. The view it
        // returns, tvSelected_accuracyHigh, gets its own per-surface text just below.
        val view1 = a_2.a(
            if (this.curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal)
                R.string.HighSpeed
            else
                R.string.FullFieldHighSpeed,
            view,
            this,
            R.id.tvSelected_accuracyHigh
        ) as TextView
        view1.setText(
            ContextUtils.getString(
                when (this.curSurfaceType) {
                    ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal ->
                        R.string.MixHDHigh
                    ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal ->
                        R.string.SpeckleHigh
                    ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal ->
                        R.string.LineScanHigh
                    else ->
                        R.string.FullFieldHigh
                }
            )
        )
    }

    override fun initData() {
        this.initMarkerInnerDiameters()
        this.initSelectFrameModelInfo()
        // A missing serial number becomes "", so the request and the device lookup below always
        // get a non-null string.
        var curSN: String = SharedEventHub.getCurrentSerialNum().value as String? ?: ""
        this.curSerialNum = curSN
        var vm = this.mViewModule
        if (vm != null) {
            LogUtil.info(
                "HD-SCAN-LOG",
                "requestScanSettingList serialNum: " + curSN
            )
            // The request runs in the view model scope, so its result arrives after the rest of
            // initData has already run.
            vm.viewModelScope.launch {
                vm.requestScanSettingList(curSN)
            }
        }
        this.refreshGlobalMarkerSelectionLabel()
        var dev = CoroutineLauncher.findDevice(this.curSerialNum)
        var globalMarkerEnable =
            DelayUtil.isSerialSupported(this.curSerialNum)
                    && DelayUtil.supportsGlobalMarker(dev)
        this.isGlobalMarkerEnable = globalMarkerEnable
        this.requireView().findViewById<RelativeLayout>(
            R.id.settingTitleLayout
        )
            .setVisibility(8)
        this.requireView().findViewById<TextView>(
            R.id.tvTitle
        )
            .setVisibility(0)
        LogUtil.info("[ScanSetting] globalMarkerTab hidden device=" + dev)
        // If the device cannot use global markers but the stored mode is GlobalMarker, the marker
        // id is cleared and the mode falls back to Fecture. This keeps the panel from opening on a
        // mode it cannot offer.
        if (!globalMarkerEnable
            && SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) {
            NewCameraMgr.getInstance().globalMarkerId =
                ""
            SettingsStore.setScanMode(ScanMode.Fecture.ordinal)
        }
        // "/" is the placeholder shown when no stored template id matches.
        this.requireView().findViewById<TextView>(
            R.id.tvSelectScanTemplate
        )
            .setText("/")
        val curTemplateId: Long = SettingsStore.getUseScanTemplateId()
        val selectInfo: ScanTemplateInfo? =
            ArrayList(ScanTemplateManager.templates).firstOrNull { it.id == curTemplateId }
        var isSelectTemplateExist = selectInfo != null
        if (selectInfo != null) {
            this.requireView().findViewById<TextView>(
                R.id.tvSelectScanTemplate
            )
                .setText(selectInfo.name)
        }
        if (isSelectTemplateExist) {
            this.requireView().findViewById<TextView>(
                R.id.btnUpdateScanTemplate
            )
                .setVisibility(View.GONE)
        } else {
            // A stored id with no matching template is reset to 0, and the button is shown so a
            // template can be added.
            SettingsStore.setUseScanTemplateId(0L)
            (a_2.a(
                R.string.Add,
                this.requireView().findViewById<TextView>(
                    R.id.btnUpdateScanTemplate
                ),
                this,
                R.id.btnUpdateScanTemplate
            ) as TextView)
                .setVisibility(View.VISIBLE)
        }
    }

    override fun initView(view: View) {
        ContextUtils.applyLocale(this.context)
        this.updateTextLanguage()
        CommonConfig.scanSettingOpened =
            true
        // This is read before any listener is attached, so it always reflects the mode at open
        // time.
        this.scanModeWhenScanSettingsOpened = SettingsStore.getScanMode()
        // The dialog starts fully transparent.
        this.requireView().findViewById<LinearLayout>(
            R.id.layoutDialog
        )
            .setAlpha(0.0f)
        this.requireView().findViewById<ImageView>(
            R.id.ivBack
        )
            .setOnClickListener(Pop4ScanSettingAltClickHandler(this, 0))
        this.requireView().findViewById<TextView>(
            R.id.tvOk
        )
            .setOnClickListener(Pop4ScanSettingClickHandler(this, 2))
        this.requireView().findViewById<ConstraintLayout>(
            R.id.layoutRoot
        )
            .setOnClickListener(Pop4ScanSettingThirdClickHandler(this, 3))
        // The dialog has its own click listener, so taps inside it are consumed there and do not
        // reach the layoutRoot listener.
        this.requireView().findViewById<LinearLayout>(
            R.id.layoutDialog
        )
            .setOnClickListener(GlobalViewClickHandlerB(5))
        this.requireView().findViewById<TextView>(
            R.id.btnPointCloudTab
        )
            .setOnClickListener(Pop4ScanSettingFifthClickHandler(this, 3))
        this.requireView().findViewById<TextView>(
            R.id.btnGlobalMarkerTab
        )
            .setOnClickListener(ClickDispatcher(this, 2))
        this.requireView().findViewById<TextView>(
            R.id.btnEnterScan
        )
            .setOnClickListener(Pop4ScanSettingClickHandler(this, 3))
        this.requireView().findViewById<LinearLayout>(
            R.id.layoutScanTemplate
        )
            .setOnClickListener(Pop4ScanSettingAltClickHandler(this, 3))
        this.requireView().findViewById<TextView>(
            R.id.btnUpdateScanTemplate
        )
            .setOnClickListener(Pop4ScanSettingThirdClickHandler(this, 4))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_FullField
        )
            .setOnClickListener(Pop4ScanSettingFourthClickHandler(this, 3))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_VcSel
        )
            .setOnClickListener(Pop4ScanSettingThirdClickHandler(this, 0))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_MixHd
        )
            .setOnClickListener(Pop4ScanSettingFourthClickHandler(this, 0))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_ParallelLine
        )
            .setOnClickListener(Pop4ScanSettingFifthClickHandler(this, 0))
        // The range is set before the listener is attached. 30 to 200 shows as 0.30 to 2.00
        // through progress / 100.0.
        this.requireView().findViewById<CustomProgressBar>(
            R.id.seekbarLineScanPitch
        )
            .setMinValue(30)
        this.requireView().findViewById<CustomProgressBar>(
            R.id.seekbarLineScanPitch
        )
            .setMaxValue(200)
        this.requireView().findViewById<CustomProgressBar>(
            R.id.seekbarLineScanPitch
        )
            .setListener(object : CustomProgressBar.ProgressListener {
                        override fun onProgressChange(progress: Int) {
                            // Changes are ignored while lineScanPitchUpdating is set or while the
                            // slider is disabled. In both cases the stored progress and label stay
                            // as they are.
                            if (!this@Pop4ScanSettingFragment.lineScanPitchUpdating) {
                                if (this@Pop4ScanSettingFragment.requireView()
                                        .findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).isEnabled) {
                                    this@Pop4ScanSettingFragment.lineScanPitchProgress =
                                        progress
                                    this@Pop4ScanSettingFragment.requireView()
                                        .findViewById<TextView>(R.id.tvLineScanPitchValue)
                                        .setText(
                                            String.format(
                                                "%.2f",
                                                progress / 100.0
                                            )
                                        )
                                }
                            }
                        }

                        // This does not check lineScanPitchUpdating, only whether the slider is
                        // enabled.
                        override fun onProgressChangeEnd(progress: Int) {
                            if (!this@Pop4ScanSettingFragment.requireView()
                                    .findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).isEnabled
                            ) {
                                return
                            }
                            this@Pop4ScanSettingFragment.lineScanPitchProgress =
                                progress
                            this@Pop4ScanSettingFragment.requireView()
                                .findViewById<TextView>(R.id.tvLineScanPitchValue)
                                .setText(
                                    String.format(
                                        "%.2f",
                                        progress / 100.0
                                    )
                                )
                        }
                    })
        this.requireView().findViewById<LinearLayout>(
            R.id.layout_FeatureTracking
        )
            .setOnClickListener(ClickDispatcher(this, 0))
        this.requireView().findViewById<LinearLayout>(
            R.id.layout_MarkerTracking
        )
            .setOnClickListener(Pop4ScanSettingClickHandler(this, 1))
        this.requireView().findViewById<LinearLayout>(
            R.id.layout_GlobalMarker
        )
            .setOnClickListener(Pop4ScanSettingAltClickHandler(this, 1))
        this.requireView().findViewById<LinearLayout>(
            R.id.layout_Texture
        )
            .setOnClickListener(Pop4ScanSettingThirdClickHandler(this, 1))
        this.requireView().findViewById<LinearLayoutCompat>(
            R.id.layout_accuracyFast
        )
            .setOnClickListener(Pop4ScanSettingFourthClickHandler(this, 1))
        this.requireView().findViewById<LinearLayoutCompat>(
            R.id.layout_accuracyFast
        )
            .setVisibility(if (this.isAccuracyFastSupport) 0 else 8)
        this.requireView().findViewById<LinearLayoutCompat>(
            R.id.layout_accuracyHigh
        )
            .setOnClickListener(Pop4ScanSettingFifthClickHandler(this, 1))
        this.requireView().findViewById<ImageView>(
            R.id.btnChangeGlobalMarger
        )
            .setOnClickListener(ClickDispatcher(this, 1))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_ScanObject_1
        )
            .setOnClickListener(Pop4ScanSettingAltClickHandler(this, 2))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_ScanObject_2
        )
            .setOnClickListener(Pop4ScanSettingThirdClickHandler(this, 2))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_ScanObject_3
        )
            .setOnClickListener(Pop4ScanSettingFourthClickHandler(this, 2))
        this.requireView().findViewById<FrameLayout>(
            R.id.layout_ScanObject_4
        )
            .setOnClickListener(Pop4ScanSettingFifthClickHandler(this, 2))
        this.requireView().findViewById<Switch>(
            R.id.swColor
        )
            .setOnCheckedChangeListener(BaseVmCheckedDispatcher(this, 0))
        // The 50 ms task is posted only when an App instance and a main handler exist. Otherwise
        // it is skipped.
        if (App.currentInstance != null) {
            var handler: Handler? = BaseApplication.instance.mainHandler
            if (handler != null) {
                handler.postDelayed(
                    Pop4ScanSettingRunDispatcher(this, 0),
                    50L
                )
            }
        }
        // This runs 600 ms later on the point cloud view's own queue.
        this.requireView().findViewById<ScrollView>(
            R.id.layoutPointCloud
        )
            .postDelayed(
                Pop4ScanSettingRunnable(this, 1),
                600L
            )
    }

    override fun registeObserver() {
        var mviewModel = this.mViewModule
        if (mviewModel != null) {
            var liveData = mviewModel.liveData
            if (liveData != null) {
                // All observers are bound to this fragment's lifecycle, so updates stop once it is
                // destroyed.
                liveData.observe(
                    this,
                    BaseVmSecondChangeDispatcher(this, 3)
                )
            }
        }
        SharedEventHub.getConnectInfo()
            .observe(this, DeviceConnObserver(this, 1))
        SharedEventHub.getDeviceStateEvent()
            .observeEvent(this, BaseFragmentDispatchObserver(this, 1))
        SharedEventHub.scanSettingUpdateEvent
            .observeEvent(this, BaseFragmentEventObserver(this, 1))
        SharedEventHub.scanSettingApplyEvent
            .observeEvent(this, BaseVmChangeDispatcher(this, 1))
    }

    /**
     * Styles an accuracy option as a rounded pill. Sizes are given in dp and converted with the
     * display density. For example, at density 2.75 the corner radius is 11 px, the side padding
     * is 44 px and the height is 99 px.
     */
    private fun applyAccuracyPill(
        target: LinearLayoutCompat,
        pillLabel: TextView,
        selected: Boolean
    ) {
        var dm: DisplayMetrics = this.resources.getDisplayMetrics()
        var pillDrawable = GradientDrawable()
        pillDrawable.setCornerRadius(dm.density * 4.0f)
        if (selected) {
            pillDrawable.setColor(1508263237)
            // At densities below 1 the stroke width would truncate to 0, so it is kept at 1 px
            // minimum. For example, 0.75 becomes 0 and is then raised to 1.
            var strokeWidth = (dm.density * 1.0f).toInt()
            if (strokeWidth < 1) {
                strokeWidth = 1
            }
            pillDrawable.setStroke(strokeWidth, -1686203)
        } else {
            pillDrawable.setColor(-12303292)
        }
        target.setBackground(pillDrawable)
        var pad: Int = (16 * dm.density).toInt()
        target.setPadding(pad, 0, pad, 0)
        var pillParams = target.getLayoutParams()
        pillParams.height = (36 * dm.density).toInt()
        target.setLayoutParams(pillParams)
        var labelParams = pillLabel.getLayoutParams()
        // The start margin is cleared only when the label's layout params support margins.
        // Otherwise the label is left as is.
        var labelMarginParams =
            labelParams as? ViewGroup.MarginLayoutParams
        if (labelMarginParams != null) {
            labelMarginParams.setMarginStart(0)
            pillLabel.setLayoutParams(labelMarginParams)
        }
        // Typeface style 1 is bold and 0 is normal, so only the selected pill's label is bold.
        pillLabel.setTypeface(pillLabel.getTypeface(), if (selected) 1 else 0)
    }

    /**
     * Sets a fixed pitch for the object size. Large objects get 2.0, which maps to progress 200.
     * Otherwise it is 0.8, which maps to progress 80 and shows "0.80".
     */
    private fun applyLineScanPitchForLargeObject(largeObject: Boolean) {
        val pitchMm = if (largeObject) 2.0 else 0.8
        lineScanPitchProgress =
            ScanHelper.clampInt((100.0 * pitchMm).toInt(), 30, 200)
        // While the flag is set, onProgressChange skips this programmatic update, so it cannot
        // overwrite lineScanPitchProgress or the label.
        lineScanPitchUpdating = true
        requireView().findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch)
            .setProgressValue(lineScanPitchProgress)
        lineScanPitchUpdating = false
        // The label is formatted from pitchMm rather than from the clamped progress. Both agree
        // only while 100 × pitchMm stays within 30 to 200.
        requireView().findViewById<TextView>(R.id.tvLineScanPitchValue).text =
            String.format("%.2f", pitchMm)
        // The interaction flag is the inverse of largeObject.
        updateLineScanPitchSliderInteraction(!largeObject)
    }

    private fun applyParallelLineTrackingLayout() {
        // The first tracking row is hidden before the radio style is applied.
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingOptionRow1).visibility = View.GONE
        applyParallelLineTrackingRadioStyle()
    }

}
