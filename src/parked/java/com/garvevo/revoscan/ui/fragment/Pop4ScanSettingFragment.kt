package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.SettingsStore
import app.common.LogUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import app.scan.util.ScanHelper
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.view.CustomProgressBar
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {

    private var current_index : Int = 0
    private val settingMap: MutableMap<Int, Int> = mutableMapOf()


    var curSurfaceType : Int = Pop4ScanSettingViewModule.defaultSurfaceType
    var curScanModeInt : Int = 0
    var curScanObjectInt : Int = 0
    var curAccuracyModeInt : Int = 0
    var curHasTextureColorInt : Int = 0
    var curSerialNum : String = ""
    private var globalMarkerInnerDiameters : Int? = null
    private var markerInnerDiameters : Int? = null
    private var isGlobalMarkerEnable : Boolean = false
    private var isAccuracyFastSupport : Boolean = false
    private var selectFrameModelInfo : ProjectInfoBean? = null
    private var lastTrackingLayoutParallel : Boolean? = null

    private var offset = 0f

    private var scanModeWhenScanSettingsOpened: Int = -1

    private var scanSettingPanelRevealPending: Boolean = true

    private var scanSettingLabelMarginsApplied: Boolean = false

    private var lastSurfaceTypeForLabelMargins: Int = -1

    private var cachedPanelWidthSerial: String = ""
    private var cachedNonParallelPanelWidthPx: Int = 0

    /** 程序设置滑块进度期间为 true。 */
    private var lineScanPitchUpdating = false


    private var skipScanSettingUpdate = false

    private var tabCount = 2



    private var lineScanPitchBaseline: Double = 0.8

    /** 线扫距离滑块进度，范围 [30,200]。 */
    private var lineScanPitchProgress: Int = 80

    private var lineScanLargeObjectBaseline: Boolean = false

    /** 按最宽的标签统一各设置项内容列的起始边距；标签尚未测量时返回 false。 */
    private fun applyScanSettingLabelColumnMarginsIfNeeded(): Boolean {
        if (scanSettingLabelMarginsApplied) {
            return true
        }
        // The tracking and scan-accuracy labels having non-zero width is taken as the sign that
        // layout has measured the labels.
        if (view!!.findViewById<TextView>(R.id.layoutTracking).width != 0 &&
            view!!.findViewById<TextView>(R.id.layoutScanAccuracy).width != 0) {
            val minColumnWidth = DisplayUtils.dp2px(requireContext(), 130f)
            val labelSpacing = DisplayUtils.dp2px(requireContext(), 10f)
            // A hidden pitch row adds 0, so it cannot widen the column.
            val pitchTitleWidth =
                if (view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility == View.VISIBLE) {
                    measureScanSettingLabelWidth(view!!.findViewById<TextView>(R.id.tvLineScanPitchTitle))
                } else {
                    0
                }
            var maxLabelWidth = view!!.findViewById<TextView>(R.id.tvScanTemplate).width
            val labelWidths = intArrayOf(
                view!!.findViewById<TextView>(R.id.layoutAccuracy).width,
                view!!.findViewById<TextView>(R.id.layoutTracking).width,
                view!!.findViewById<TextView>(R.id.layoutScanAccuracy).width,
                view!!.findViewById<TextView>(R.id.layoutObjectType).width,
                view!!.findViewById<TextView>(R.id.tvLineScanLargeObjectTitle).width,
                view!!.findViewById<TextView>(R.id.layoutTexture).width,
                pitchTitleWidth
            )
            for (labelWidth in labelWidths) {
                maxLabelWidth = Math.max(maxLabelWidth, labelWidth)
            }
            val contentMarginStart = maxLabelWidth + labelSpacing
            // Margins change only when the widest label plus spacing exceeds the minimum. For
            // example, a 150px label plus 20px spacing gives 170px, which is applied if the
            // minimum is below that. Otherwise the layout's own margins stay.
            if (contentMarginStart > minColumnWidth) {
                val templateParams = view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).layoutParams
                        as ViewGroup.MarginLayoutParams
                // Reassigning layoutParams requests a new layout with the new margin.
                templateParams.marginStart = contentMarginStart
                view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).layoutParams = templateParams

                val accuracyParams = view!!.findViewById<LinearLayout>(R.id.layoutAccuracyContent).layoutParams
                        as ViewGroup.MarginLayoutParams
                accuracyParams.marginStart = contentMarginStart
                view!!.findViewById<LinearLayout>(R.id.layoutAccuracyContent).layoutParams = accuracyParams

                val trackingParams = view!!.findViewById<LinearLayoutCompat>(R.id.layoutTrackingContent).layoutParams
                        as ViewGroup.MarginLayoutParams
                trackingParams.marginStart = contentMarginStart
                view!!.findViewById<LinearLayoutCompat>(R.id.layoutTrackingContent).layoutParams = trackingParams

                val scanAccuracyParams = view!!.findViewById<LinearLayoutCompat>(R.id.layoutScanAccuracyContent).layoutParams
                        as ViewGroup.MarginLayoutParams
                scanAccuracyParams.marginStart = contentMarginStart
                view!!.findViewById<LinearLayoutCompat>(R.id.layoutScanAccuracyContent).layoutParams = scanAccuracyParams

                val objectTypeParams = view!!.findViewById<LinearLayout>(R.id.layoutObjectTypeContent).layoutParams
                        as ViewGroup.MarginLayoutParams
                objectTypeParams.marginStart = contentMarginStart
                view!!.findViewById<LinearLayout>(R.id.layoutObjectTypeContent).layoutParams = objectTypeParams

                val colorParams = view!!.findViewById<Switch>(R.id.swColor).layoutParams
                        as ViewGroup.MarginLayoutParams
                colorParams.marginStart = contentMarginStart
                view!!.findViewById<Switch>(R.id.swColor).layoutParams = colorParams

                val largeObjectParams = view!!.findViewById<Switch>(R.id.swLineScanLargeObject).layoutParams
                        as ViewGroup.MarginLayoutParams
                largeObjectParams.marginStart = contentMarginStart
                view!!.findViewById<Switch>(R.id.swLineScanLargeObject).layoutParams = largeObjectParams

                // Matches the visibility check above, so the pitch content is shifted only when
                // its title was counted.
                if (view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility == View.VISIBLE) {
                    val pitchParams = view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent).layoutParams
                            as ViewGroup.MarginLayoutParams
                    pitchParams.marginStart = contentMarginStart
                    view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent).layoutParams = pitchParams
                }
            }
            // Set even when no margin changed, so later calls return true without measuring again.
            scanSettingLabelMarginsApplied = true
            return true
        }
        return false
    }

    private fun bindLineScanPitchUI() {
        // For any other surface type the row is hidden and the stored baseline and progress keep
        // their previous values.
        if (curSurfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility = View.GONE
            return
        }
        view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvLineScanPitchTitle).text =
            ContextUtils.getString(R.string.TargetPointDistance) +
                    ContextUtils.getString(R.string.mm)

        // 中心距离 baseline：模型点距 > Scanner 预览 > 默认 0.8 / 2.0
        val pitchFromModel: Double = NewCameraMgr.getPointPitch(
            ScanProjectBase.getProjectDir(NewCameraMgr.getInstance().project),
            com.garvevo.module.scanproject.ScanProjectSdkProcessor.getScanInfo())
        // A model pitch of 0.05 or less counts as absent. A usable model pitch always wins over
        // the scanner preview.
        val resolved: Double = if (pitchFromModel > 0.05) {
            NewCameraMgr.clampPitch(pitchFromModel)
        } else {
            val preview = ScanManageSdkProcessor.getLineScanPreviewPointPitch()
            // The preview is used only if it is non-null, has at least one element, is above 0.05
            // and is not the default pitch. Otherwise the stored large-object setting picks the
            // fallback.
            if (preview != null && preview.size >= 1 && preview[0] > 0.05
                    && !NewCameraMgr.isDefaultPitch(preview[0])) {
                NewCameraMgr.clampPitch(preview[0])
            } else {
                val largeOn = SettingsStore.getLineScanParallelLargeObject()
                // Fallback when neither the model nor the preview supplies a pitch: 2.0 with
                // large-object mode on, 0.8 with it off.
                if (largeOn) 2.0 else 0.8
            }
        }
        lineScanPitchBaseline = resolved
        // 滑块档位量化到 30–200
        lineScanPitchProgress = ScanHelper.clampInt((resolved * 100).toInt(), 30, 200)
        // The flag is true only while setProgressValue runs, so a change callback fired during
        // that call can tell it from a user drag.
        lineScanPitchUpdating = true
        view!!.findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).setProgressValue(lineScanPitchProgress)
        lineScanPitchUpdating = false
        view!!.findViewById<TextView>(R.id.tvLineScanPitchValue).text =
            String.format("%.2f", resolved)
        // 大部件开关可见且打开时按大部件处理，否则启用滑块。
        if (view!!.findViewById<RelativeLayout>(R.id.layoutLineScanLargeObject).visibility == View.VISIBLE &&
            view!!.findViewById<Switch>(R.id.swLineScanLargeObject).isChecked) {
            applyLineScanPitchForLargeObject(true)
        } else {
            updateLineScanPitchSliderInteraction(true)
        }
    }

    private fun dealUseMkfToScanCloud() {
        LogUtil.info("...........dealUseMkfToScanCloud..................selectFrameModelInfo")
        // Throws if selectFrameModelInfo has not been set before this call.
        val selectFramePointPath = ScanProjectBase.getProjectDir(selectFrameModelInfo!!.projectName)
        // Compare before overwriting, so the change check sees the previous path.
        val pathChanged = NewCameraMgr.getInstance().selectedFramePointPath != selectFramePointPath
        NewCameraMgr.getInstance().selectedFramePointPath = selectFramePointPath
        NewCameraMgr.getInstance().previousProject = "2"
        NewCameraMgr.getInstance().persistFrameSubProjectPath(selectFramePointPath)
        LogUtil.info(
            "........dealUseMkfToScanCloud........selectedFramePointPath = " +
                    NewCameraMgr.getInstance().selectedFramePointPath + " pathChanged=" + pathChanged
        )

        // Reselecting the same path only stores and persists it again. The event is posted and
        // later scan-setting updates are skipped only when the path actually changed.
        if (pathChanged) {
            SharedEventHub.scanCloudPathChangedEvent.postValue(false)
            skipScanSettingUpdate = true
        }
    }
}
