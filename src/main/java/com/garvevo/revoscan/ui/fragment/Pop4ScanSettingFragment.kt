/*
 * Builds and runs a scan settings side panel. The user's picks for surface type, scan mode
 * (tracking), accuracy, scan object and texture color go into settingMap by setting key, and the
 * cur* fields mirror them. Each select* method writes its pick and then calls updateSelect, which
 * redraws the rows for the current surface type and posts fitScanSettingPanelLayout. That routine
 * re-posts itself until the labels are measured, then lines up the columns, sizes the dialog and
 * reveals it. On confirm, handleSettingExit applies every entry that differs from the view model,
 * pushes the line-scan pitch and large-object values, and signals the rest of the app through
 * SharedEventHub. Global-marker mode needs a frame project chosen in a picker activity, and the
 * picker's result comes back through the hub observers in the companion object.
 */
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
import android.content.Context
import android.text.TextUtils
import app.display.FileUtils
import app.core.ScanTemplateManager
import launcher.CoroutineLauncher
import device.DeviceModels
import ipc.ExitPickerStore
import com.garvevo.revoscan.App
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanSettingType
import com.garvevo.revoscan.ui.activity.ScanViewClickListener
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.NewScanTemplateDialog
import json.JsonParser
import android.util.TypedValue
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.ui.activity.ScanActivity
import flow.FlowContext
import flow.FlowSession
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.Space
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ColorMode
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.DisplayMetrics
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import app.util.DelayUtil
import com.garvevo.common.BaseApplication
import kotlinx.coroutines.launch
import android.view.Gravity
import kotlin.math.abs
import kotlin.math.max
import android.content.Intent
import android.widget.CompoundButton
import com.garvevo.revoscan.ui.activity.FramePointSelectActivity
import com.garvevo.revoscan.ui.dialog.ScanTemplatelSelectDialog
import com.garvevo.revoscan.view.MultiInnerDiametersView
import android.content.SharedPreferences
import androidx.core.view.isVisible
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.ScanSettingBean
import android.view.animation.Animation
import anim.FragmentAnimations

/**
 * Every view is looked up through requireView() or view!!, so any method that touches widgets may
 * only run while the fragment's view exists. Posted callbacks guard this only in
 * fitScanSettingPanelLayout, through isAdded.
 */
class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {

    // 记录当前选择的扫描设置类型索引：0=普通扫描设置，1=全局标志点扫描设置
    private var current_index : Int = 0
    // 存放当前选择的索引
    // 记录各项设置的枚举值：0=表面类型，1=扫描模式，2=扫描精度
    // Keys: 0 surface type, 1 scan mode, 2 accuracy mode, 4 color mode.
    private val settingMap: MutableMap<Int, Int> = mutableMapOf()


    // 全局标志点扫描是否可用，以及当前选择的各项设置值
    var curSurfaceType : Int = Pop4ScanSettingViewModule.defaultSurfaceType
    /**
     * These cur* fields feed the template comparison in updateScanTemplateBtn and the template
     * update. They are read by the FlowContext built in forwardRegisterObserver58 as well, so they
     * must stay in step with settingMap.
     */
    var curScanModeInt : Int = 0
    var curScanObjectInt : Int = 0
    var curAccuracyModeInt : Int = 0
    var curHasTextureColorInt : Int = 0
    /**
     * Stays empty until initData reads the hub's serial. While empty, the panel width is neither
     * loaded from nor saved to the preferences.
     */
    var curSerialNum : String = ""
    /**
     * Both diameter snapshots are taken in initMarkerInnerDiameters. handleSettingExit compares
     * them with the values now in SettingsStore to decide whether a change must be signalled,
     * because the diameter views write straight to SettingsStore.
     */
    private var globalMarkerInnerDiameters : Int? = null
    private var markerInnerDiameters : Int? = null
    /**
     * Computed in initData from the serial and the device model. When false, the global marker row
     * stays hidden, the global tab redirects to the Scan tab, and a line-scan GlobalMarker choice
     * is turned into Marker.
     */
    private var isGlobalMarkerEnable : Boolean = false
    /**
     * When false on a non-line surface, the fast accuracy row is hidden and
     * onScanSettingBeansChanged forces HighAccuracyMode whatever the bean holds.
     */
    private var isAccuracyFastSupport : Boolean = false
    // 当前选中的模型信息
    private var selectFrameModelInfo : ProjectInfoBean? = null
    /**
     * Starts as null, so the first non-parallel updateSelect also restores the default tracking
     * layout. After that the restore runs only when leaving a parallel-line surface.
     */
    private var lastTrackingLayoutParallel : Boolean? = null

    /**
     * Added to the start position of the indicator animation in updateIndicator, so the slide
     * begins from the tab offset plus this shift.
     */
    private var offset = 0f

    /** 打开扫描设置面板时的扫描模式，用于退出时判定是否切换 */
    private var scanModeWhenScanSettingsOpened: Int = -1

    /** Set while the dialog waits for its first complete layout pass before it is revealed. */
    private var scanSettingPanelRevealPending: Boolean = true

    /**
     * Once true, the label-column alignment is skipped on later layout passes. updateSelect resets
     * it when the surface type changes, and registerVoidObserver resets it after a language
     * change, because label widths can differ then.
     */
    private var scanSettingLabelMarginsApplied: Boolean = false

    /**
     * Holds the surface type for which the label margins were last computed; -1 forces the first
     * computation.
     */
    private var lastSurfaceTypeForLabelMargins: Int = -1

    /**
     * The serial whose stored width is loaded in cachedNonParallelPanelWidthPx. A change of device
     * makes measureScanSettingDialogWidth reload it.
     */
    private var cachedPanelWidthSerial: String = ""
    /**
     * The last fitted width of a non-parallel panel, in pixels, and 0 when none is known. A
     * parallel-line panel uses it as a floor, so the panel does not shrink when the user switches
     * to line scan.
     */
    private var cachedNonParallelPanelWidthPx: Int = 0

    /** 程序设置滑块进度期间为 true。 */
    private var lineScanPitchUpdating = false


    /**
     * Set by dealUseMkfToScanCloud when the frame project path changed. That path already posted
     * scanCloudPathChangedEvent, so handleSettingExit then skips its own scanSettingChanged post.
     */
    private var skipScanSettingUpdate = false

    // 顶部标签数量
    private var tabCount = 2



    /** LINE_SCAN 打开设置前的预览 pitch / 大件开关（用于退出时判断是否真的改了） */
    private var lineScanPitchBaseline: Double = 0.8

    /** 线扫距离滑块进度，范围 [30,200]。 */
    private var lineScanPitchProgress: Int = 80

    /** Whether line-scan large-object was on when the large-object row was bound. */
    private var lineScanLargeObjectBaseline: Boolean = false

    /** 按最宽的标签统一各设置项内容列的起始边距；标签尚未测量时返回 false。 */
    private fun applyScanSettingLabelColumnMarginsIfNeeded(): Boolean {
        // Already aligned for the current surface type and labels, so nothing is measured again.
        if (scanSettingLabelMarginsApplied) {
            return true
        }
        // A width of 0 means the labels have not been laid out yet. The false result makes
        // fitScanSettingPanelLayout post itself again and retry after the next frame.
        if (view!!.findViewById<TextView>(R.id.layoutTracking).width != 0 &&
            view!!.findViewById<TextView>(R.id.layoutScanAccuracy).width != 0) {
            // The content column starts at least 130dp from the row start. The labels only push it
            // further when the widest one plus 10dp of spacing goes past that.
            val minColumnWidth = DisplayUtils.dp2px(requireContext(), 130f)
            val labelSpacing = DisplayUtils.dp2px(requireContext(), 10f)
            // The pitch title is measured without constraints instead of read from its width, so
            // its natural width counts even before layout. A hidden pitch row adds 0.
            val pitchTitleWidth =
                if (view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility == View.VISIBLE) {
                    measureScanSettingLabelWidth(view!!.findViewById<TextView>(R.id.tvLineScanPitchTitle))
                } else {
                    0
                }
            // Starts from the template label; the loop below keeps the largest width among all the
            // row labels.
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
            // Worked example at density 2: the minimum is 260px and the spacing 20px. A widest
            // label of 300px gives 320px, which is above 260, so every content column moves to
            // 320px. A widest label of 200px gives 220px, and the XML margins stay.
            val contentMarginStart = maxLabelWidth + labelSpacing
            if (contentMarginStart > minColumnWidth) {
                // The same marginStart goes to every content column so all the values line up in
                // one vertical column. Reassigning layoutParams triggers the relayout; changing
                // the object alone does not request one.
                val templateParams = view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).layoutParams
                        as ViewGroup.MarginLayoutParams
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

                // The pitch content only moves while its row is shown.
                // syncLineScanPitchContentMargin copies the accuracy column's margin onto it on
                // every fit pass anyway.
                if (view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitch).visibility == View.VISIBLE) {
                    val pitchParams = view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent).layoutParams
                            as ViewGroup.MarginLayoutParams
                    pitchParams.marginStart = contentMarginStart
                    view!!.findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent).layoutParams = pitchParams
                }
            }
            // Marked done even when no margin changed, because the labels fitted within the
            // minimum column, so later passes return at once.
            scanSettingLabelMarginsApplied = true
            return true
        }
        return false
    }

    /**
     * Shows the pitch row only for a parallel-line surface and fills lineScanPitchBaseline and the
     * slider from the best pitch source available. updateSelect calls it after
     * bindLineScanLargeObjectUI, so the large-object switch is already bound when it is read here.
     */
    private fun bindLineScanPitchUI() {
        // Other surfaces just hide the row, and the baseline and progress keep their last values.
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
        // Resolution order: the point pitch of the model when above 0.05, then the scanner's live
        // preview pitch when above 0.05 and not the default, then 2.0 mm for a large object or 0.8
        // mm otherwise. Example: model 0, preview [1.2, …] that is not the default, result
        // clampPitch(1.2).
        val resolved: Double = if (pitchFromModel > 0.05) {
            NewCameraMgr.clampPitch(pitchFromModel)
        } else {
            val preview = ScanManageSdkProcessor.getLineScanPreviewPointPitch()
            if (preview != null && preview.size >= 1 && preview[0] > 0.05
                    && !NewCameraMgr.isDefaultPitch(preview[0])) {
                NewCameraMgr.clampPitch(preview[0])
            } else {
                val largeOn = SettingsStore.getLineScanParallelLargeObject()
                if (largeOn) 2.0 else 0.8
            }
        }
        lineScanPitchBaseline = resolved
        // 滑块档位量化到 30–200
        lineScanPitchProgress = ScanHelper.clampInt((resolved * 100).toInt(), 30, 200)
        // Raises the guard so the slider callback raised by setProgressValue is ignored.
        lineScanPitchUpdating = true
        view!!.findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).setProgressValue(lineScanPitchProgress)
        lineScanPitchUpdating = false
        // The label shows the resolved value itself, not the quantised progress. With 0.857 the
        // progress is 85 (0.85 mm) but the label reads "0.86" until the slider is moved.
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

    /**
     * Makes the chosen frame project the selected frame point path of the camera manager.
     * selectFrameModelInfo must be non-null here; handleSettingExit calls this only after
     * hasValidGlobalMarkerSelection returned true.
     */
    private fun dealUseMkfToScanCloud() {
        LogUtil.info("...........dealUseMkfToScanCloud..................selectFrameModelInfo")
        val selectFramePointPath = ScanProjectBase.getProjectDir(selectFrameModelInfo!!.projectName)
        // The comparison must run before the assignment below; otherwise the change could never be
        // seen.
        val pathChanged = NewCameraMgr.getInstance().selectedFramePointPath != selectFramePointPath
        NewCameraMgr.getInstance().selectedFramePointPath = selectFramePointPath
        // The marker string "2" is written here. forwardRegisterObserver58 writes "1" to the same
        // field when a new frame project is created.
        NewCameraMgr.getInstance().previousProject = "2"
        NewCameraMgr.getInstance().persistFrameSubProjectPath(selectFramePointPath)
        LogUtil.info(
            "........dealUseMkfToScanCloud........selectedFramePointPath = " +
                    NewCameraMgr.getInstance().selectedFramePointPath + " pathChanged=" + pathChanged
        )

        // Only a real path change raises the cloud-path event. The skip flag stops
        // handleSettingExit from posting a second, overlapping scanSettingChanged for the same
        // confirm.
        if (pathChanged) {
            SharedEventHub.scanCloudPathChangedEvent.postValue(false)
            skipScanSettingUpdate = true
        }
    }

    /**
     * Confirm path. It resolves the scan mode before and after, resets line-scan data when leaving
     * global-marker for marker tracking, saves line-scan large-object and pitch values, routes
     * global-marker mode through the picker when no valid model exists, applies each changed
     * settingMap entry through the view model, posts scanSettingChanged when anything changed, and
     * closes. It can return early without closing, in which case the picker result calls it again.
     */
    private fun handleSettingExit() {
        // Cleared first so only this confirm's dealUseMkfToScanCloud decides whether the change
        // event is skipped.
        skipScanSettingUpdate = false
        // Setting key 1 holds the scan mode.
        var openedScanMode = scanModeWhenScanSettingsOpened
        // No snapshot was taken, so the view model's current value for key 1 stands in, with
        // Marker when there is no view model.
        if (openedScanMode < 0) {
            openedScanMode = mViewModule?.getItemSelectValue(1, "") ?: ScanMode.Marker.ordinal
        }
        // No entry under key 1 means the user never changed the mode, so the opened mode counts as
        // the new one.
        val newScanMode = settingMap[1] ?: openedScanMode
        // Leaving global-marker mode for any other mode empties the stored picker state and frame
        // sub-project path, so a later global-marker scan starts from a fresh picker choice.
        if (openedScanMode == ScanMode.GlobalMarker.ordinal && newScanMode != ScanMode.GlobalMarker.ordinal) {
            ExitPickerStore.storeState = ""
            ExitPickerStore.storePath = null
            ExitPickerStore.frameSubProjectPath = ""
            LogUtil.info(
                "[GMFS] settings confirm user active scanMode switch 2->$newScanMode" +
                    " CLEAR store marker fields (last user choice will be re-snapshotted)"
            )
        }
        var changed = false
        // Applies only on the Scan tab with a parallel-line surface.
        if (current_index == 0 && isParallelLineSurface()) {
            var prevMode = scanModeWhenScanSettingsOpened
            if (prevMode < 0) {
                prevMode = mViewModule?.getItemSelectValue(1, "") ?: ScanMode.Marker.ordinal
            }
            val nextMode = settingMap[1] ?: prevMode
            // Leaving global-marker mode for marker mode on a line surface resets the scan data.
            if (prevMode == ScanMode.GlobalMarker.ordinal && nextMode == ScanMode.Marker.ordinal) {
                val mgr = NewCameraMgr.getInstance()
                LogUtil.info(
                    "[GMFS] applyGlobalPackResetScanDataForLeavingGlobalPackOnLineScanIfNeeded entry prev=$prevMode" +
                        " new=$nextMode surface=${mgr.surfaceTypeIndex} state=${mgr.scanState} path=${mgr.pendingPath}"
                )
                var currentName: String? = mgr.projectName
                if (TextUtils.isEmpty(currentName)) {
                    currentName = SharedEventHub.currentProjectName().value
                }
                val surfaceIndex = if (mgr.surfaceTypeIndex < 0) SettingsStore.getSurfaceType() else mgr.surfaceTypeIndex
                val lineScan = mgr.isParallelLine() ||
                    surfaceIndex == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
                // A first reset is tried only for a line-scan device serial on a line surface
                // whose data is not yet reset.
                val reset = if (lineScan && DeviceModels.isLineScanSerial(currentName) && !mgr.isScanDataReset()) {
                    mgr.resetScanData()
                } else {
                    false
                }
                // When the first attempt did not reset and the data is still not reset,
                // resetScanData runs anyway. changed takes the result. Example: a serial that is
                // not line-scan gives reset false, then resetScanData() decides changed.
                changed = if (!reset && !mgr.isScanDataReset()) mgr.resetScanData() else reset
            }
        }
        val parallelLine = ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
        // Written straight into the "setting" preferences with MODE_MULTI_PROCESS. An unchecked
        // switch removes the key instead of storing false, so a read falls back to its default.
        if (curSurfaceType == parallelLine.ordinal) {
            val layoutLargeObject = requireView().findViewById<RelativeLayout>(R.id.layoutLineScanLargeObject)
            if (layoutLargeObject.visibility == View.VISIBLE) {
                val checked = requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked
                val editor = SettingsStore.appContext.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit()
                if (checked) {
                    editor.putBoolean("LineScanParallelLargeObjectEnabled_v2", true)
                } else {
                    editor.remove("LineScanParallelLargeObjectEnabled_v2")
                }
                editor.apply()
            }
        }
        if (curSurfaceType == parallelLine.ordinal) {
            val layoutPitch = requireView().findViewById<RelativeLayout>(R.id.layoutLineScanPitch)
            if (layoutPitch.visibility == View.VISIBLE) {
                // Worked example: progress 120 gives 1.20 mm; a baseline of 0.80 differs by 0.4,
                // above the 0.001 tolerance, so the pitch is applied.
                val pitch = lineScanPitchProgress / 100.0
                val pitchChanged = Math.abs(pitch - lineScanPitchBaseline) > 0.001
                val largeObjectChanged =
                    requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked != lineScanLargeObjectBaseline
                if (pitchChanged || largeObjectChanged) {
                    val mgr = NewCameraMgr.getInstance()
                    // Pushed only for a line-scan serial whose camera manager surface is parallel
                    // line; otherwise only the baselines below move.
                    if (DeviceModels.isLineScanSerial(mgr.projectName) && mgr.surfaceType == parallelLine) {
                        // Normalised once here, then again before each use, so the project file
                        // and the scanner get the same value.
                        val appliedPitch = NewCameraMgr.normalizePreviewPointPitch(pitch)
                        if (mgr.isParallelLine() && DeviceModels.isLineScanSerial(mgr.projectName)) {
                            val savedPitch = NewCameraMgr.normalizePreviewPointPitch(appliedPitch)
                            val scanInfo = ScanProjectSdkProcessor.getScanInfo()
                            // The project stores the pitch only when scan info exists; saveProject
                            // writes it right after setScanInfo.
                            if (scanInfo != null) {
                                scanInfo.scanPreviewPointPitch = savedPitch
                                ScanProjectSdkProcessor.setScanInfo(scanInfo)
                                ScanProjectSdkProcessor.saveProject()
                                LogUtil.info("[LineScanAccept][E3] persist previewPointPitch=$savedPitch (settings/project)")
                            }
                        }
                        // Without a scan manager only the project copy is updated, and the log
                        // records that.
                        if (!ScanManageSdkProcessor.hasScanManage()) {
                            LogUtil.info("[LineScanAccept][E3] settings apply previewPointPitch=$appliedPitch (project only, scanPtr=0)")
                        } else {
                            if (DeviceModels.isLineScanSerial(mgr.projectName) && mgr.surfaceType == parallelLine) {
                                val syncedPitch = NewCameraMgr.normalizePreviewPointPitch(appliedPitch)
                                // The scanner gets the pitch, the volume preview is synced to the
                                // renderer, and the point cloud is rebuilt so the new spacing
                                // shows at once.
                                ScanManageSdkProcessor.setLineScanPreviewPointPitch(syncedPitch)
                                ScanManageSdkProcessor.syncLineScanVolumePreviewToRenderer()
                                if (ScanManageSdkProcessor.hasScanManage()) {
                                    ScanManageSdkProcessor.forceUpdatePointCloud()
                                } else {
                                    LogUtil.warn("[FusionGuard] lineScanSyncPreviewPointPitchAfterSettingsApply skip forceUpdate: no scan manage")
                                }
                                val pitchInfo = ScanManageSdkProcessor.getLineScanPreviewPointPitch()
                                // The scanner reports pitch and weight as a pair, so the log line
                                // needs at least two values.
                                if (pitchInfo != null && pitchInfo.size >= 2) {
                                    LogUtil.info(
                                        "[LineScanAccept][E2] settings-sync pitch=${pitchInfo[0]} weightMax=${pitchInfo[1]}" +
                                            " (applied=$syncedPitch)"
                                    )
                                }
                            }
                            LogUtil.info("[LineScanAccept][E3] settings apply previewPointPitch=$appliedPitch")
                        }
                    }
                    // Baselines move to the applied values, so a second confirm with no further
                    // edits finds nothing changed.
                    lineScanPitchBaseline = pitch
                    lineScanLargeObjectBaseline = requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked
                }
            }
        }
        // Coming back to the Scan tab from the global tab clears the pending path and scan state
        // and counts as a change.
        if (CommonConfig.scanSettingTabType != current_index && current_index == 0) {
            NewCameraMgr.getInstance().pendingPath = null
            NewCameraMgr.getInstance().scanState = ""
            changed = true
        }
        CommonConfig.scanSettingTabType = current_index
        if (current_index == 0) {
            // The mode comes from settingMap, or from SettingsStore when untouched.
            if ((settingMap[1] ?: SettingsStore.getScanMode()) == ScanMode.GlobalMarker.ordinal) {
                // Global-marker mode without a usable model opens the picker with
                // commit-on-confirm and returns without closing. registerProjectObserver later
                // calls this method again once a project is picked.
                if (!hasValidGlobalMarkerSelection()) {
                    LogUtil.info("[GMFLOW] settings confirm\u2192picker (no valid last marker)")
                    launchGlobalMarkerPicker(true)
                    return
                }
                dealUseMkfToScanCloud()
            } else {
                // The marker diameter counts as changed only while its row is shown, that is in
                // marker tracking.
                val markerInnerDiameterView = requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter)
                if (markerInnerDiameterView.visibility == View.VISIBLE) {
                    val diameter = SettingsStore.getMarkerInnerDiameters()
                    if (markerInnerDiameters != diameter) {
                        changed = true
                    }
                }
                // Any non-global mode clears the pending path and scan state; on line scan the
                // stored parallel-line selection is emptied too.
                NewCameraMgr.getInstance().pendingPath = null
                NewCameraMgr.getInstance().scanState = ""
                if (isParallelLineSurface()) {
                    SettingsStore.setParallelLineSelection("")
                }
            }
        } else if (current_index == 1) {
            // On the global tab only the global-marker diameter is compared with its snapshot.
            val diameter = SettingsStore.getGlobalMarkerInnerDiameters()
            if (globalMarkerInnerDiameters != diameter) {
                changed = true
            }
        }
        // Only entries that differ from the view model's current selection are applied, and each
        // one applied marks the settings as changed.
        for ((key, value) in settingMap) {
            val current = mViewModule?.getItemSelectValue(key, "") ?: 0
            if (current != value) {
                mViewModule?.applyScanSetting(key, value)
                LogUtil.info("==================applyScanSetting, $key, $value")
                changed = true
            }
        }
        // One change event per confirm, and none when dealUseMkfToScanCloud already posted its
        // path event.
        if (changed && !skipScanSettingUpdate) {
            SharedEventHub.scanSettingChanged.postValue(null)
        }
        // The open flag is cleared and scanSettingClosed is posted before closing. current_index
        // is reset last, because scanSettingTabType already took its value.
        CommonConfig.scanSettingOpened = false
        SharedEventHub.scanSettingClosed.postValue(null)
        closePage()
        current_index = 0
    }

    /**
     * Settings tab init: logs the global-marker flow state and always starts on the Scan tab.
     */
    fun openOnScanTab(fragment: Pop4ScanSettingFragment) {
        val createFlow = NewCameraMgr.getInstance().scanState == "1"
        // Parallel, single and crosswire line surfaces count as line scans; every other surface is
        // full field.
        val lineScan = when (ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())) {
            ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE,
            ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE,
            ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE -> true
            else -> false
        }
        /** Global-marker create flow on a surface that is not a line scan. */
        val fullFieldGmCreate = createFlow && !lineScan
        LogUtil.info(
            "[GMFLOW] settings tab init tabType=${CommonConfig.scanSettingTabType} scanState=${NewCameraMgr.getInstance().scanState} " +
                "surface=${SettingsStore.getSurfaceType()} gmCreateFlow=$createFlow lineScanSurface=$lineScan " +
                "fullFieldGmCreate=$fullFieldGmCreate"
        )
        DeviceModels.getDeviceModel(fragment.curSerialNum)

        // isClick false gives a zero-length indicator animation, so the tab jumps into place.
        fragment.selectScanSettingType(ScanSettingType.Scan, false)
        CommonConfig.scanSettingTabType = ScanSettingType.Scan.ordinal
    }

    /** Enters scan state "1", signals it and closes the panel. */
    fun handleEnterScanClick(fragment: Pop4ScanSettingFragment, v: View?) {
        // The tab is recorded before scanState becomes "1"; openOnScanTab treats that state as the
        // global-marker create flow.
        CommonConfig.scanSettingTabType = fragment.current_index
        NewCameraMgr.getInstance().pendingPath = null
        NewCameraMgr.getInstance().scanState = "1"
        SharedEventHub.enterCreateFlow.postValue(true)
        fragment.closePage()
    }

    /** Update-scan-template button: saves the current settings into the selected template, or asks for a new one. */
    fun handleUpdateScanTemplateClick(fragment: Pop4ScanSettingFragment, v: View?) {
        val selectId = SettingsStore.getUseScanTemplateId()
        val selectTemplate = ScanTemplateManager.INSTANCE.findTemplateById(selectId)

        // With no stored template or an unknown id, a name dialog opens with an empty name instead
        // of updating.
        if (selectTemplate == null) {
            NewScanTemplateDialog(
                fragment.requireContext(), "", TemplateNameInputCallback(
                    fragment
                )
            ).show()
        } else {
            // Every field the comparison in updateScanTemplateBtn checks is copied, including the
            // marker radius read live from SettingsStore, so after the update the button finds no
            // difference.
            selectTemplate.editTime = System.currentTimeMillis()
            selectTemplate.accuracyMode = fragment.curAccuracyModeInt
            selectTemplate.scanMode = fragment.curScanModeInt
            selectTemplate.scanObject = fragment.curScanObjectInt
            selectTemplate.hasTextureColor = fragment.curHasTextureColorInt
            selectTemplate.surfaceType = fragment.curSurfaceType
            selectTemplate.markerRadius = fragment.curMarkerRadius

            ScanTemplateManager.INSTANCE.updateTemplate(selectTemplate)
            // The template now matches the settings, so the update button is hidden and the name
            // loses any "*" mark.
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE

            fragment.requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = selectTemplate.name
        }
    }

    // Panel width stored per device serial; 0 means nothing stored.
    private fun loadPersistedNonParallelPanelWidth(): Int {
        // 0 means no width is stored; measureScanSettingDialogWidth then has no floor for a
        // parallel-line panel.
        if (curSerialNum.isEmpty()) return 0
        return panelWidthPrefs().getInt("w_$curSerialNum", 0)
    }

    private fun persistNonParallelPanelWidth(w: Int) {
        // Nothing is stored for an unknown device or a width that is not positive, so a stored
        // value is always a real width.
        if (curSerialNum.isEmpty() || w <= 0) return
        panelWidthPrefs().edit().putInt("w_$curSerialNum", w).apply()
    }

    /**
     * Back path; it never applies the settings. In the global-marker create flow it first asks for
     * confirmation. While global-marker mode lacks a valid model it refuses to close. Otherwise it
     * dismisses without applying.
     */
    private fun handleSettingExitFromBackButton() {
        if (isGlobalMarkerCreateFlowActive()) {
            val exitDialog = ConfirmDialog(requireContext())
            exitDialog.setTitle(ContextUtils.getString(R.string.GlobalMarkerExitCreateFlowConfirmTitle))
            exitDialog.setMessage("")
            exitDialog.setNegtiveButton(ContextUtils.getString(R.string.Cancel), ScanViewClickListener(4))
            // Confirming leaves the create flow: the pending path and scan state are cleared and
            // scanSettingClosed is posted, but no settings are applied.
            exitDialog.setPositiveButton(ContextUtils.getString(R.string.Confirm), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NewCameraMgr.getInstance().pendingPath = null
                    NewCameraMgr.getInstance().scanState = ""
                    CommonConfig.scanSettingOpened = false
                    skipScanSettingUpdate = false
                    SharedEventHub.scanSettingClosed.postValue(null)
                    closePage()
                    current_index = 0
                }
            })
            exitDialog.show()
            return
        }
        // A toast asks for an existing marker and the panel stays open.
        if (shouldBlockSettingsBackForMissingGlobalMarker()) {
            App.currentInstance?.showToast(ContextUtils.getString(R.string.SelectExistingMarker))
            return
        }
        dismissSettingsPanelWithoutApply()
    }

    /**
     * Restores the chosen frame project from the JSON kept in SettingsStore. A stored empty string
     * leaves the field as it is.
     */
    private fun initSelectFrameModelInfo() {
        val selectFrameModelPath = SettingsStore.getFrameSubProjectPath()
        if (!TextUtils.isEmpty(selectFrameModelPath)) {
            // A parse failure only prints the stack trace, and the field keeps its previous value.
            try {
                selectFrameModelInfo = JsonParser().fromJson(ProjectInfoBean::class.java, selectFrameModelPath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogUtil.info(
                "--initSelectFrameModelInfo........selectFrameModelInfo ........success...........selectFrameModelInfo.projectPath = ${selectFrameModelInfo?.projectPath}"
            )
            if (selectFrameModelInfo != null) {
                val info = selectFrameModelInfo ?: return
                val mgr = NewCameraMgr.getInstance()
                // Drop the selection when its project file no longer exists.
                val mkfPath = ScanProjectBase.getProjectMkfPath(info.projectName)
                val exist = FileUtils.fileExists(mkfPath)
                if (!exist) {
                    selectFrameModelInfo = null
                    return
                }
            }
        }
    }

    /**
     * Slides the tab indicator from the current slot to the target slot; each slot is the title
     * width divided by tabCount.
     */
    private fun updateIndicator(positionIndex: Int, animated: Boolean) {
        LogUtil.info("==================updateIndicator, position = $positionIndex   current_index = $current_index , ${requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width}")
        // Example: title width 576px, two tabs, moving from index 0 to 1: fromX = 0 + offset, toX
        // = 288 plus 1dp.
        val fromX = requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width * 1.0f / tabCount * current_index + offset
        val toX = requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width * 1.0f / tabCount * positionIndex + DisplayUtils.dpToPx(requireContext(), 1F)
        LogUtil.info("==================updateIndicator, fromX = $fromX   toX = $toX")
        val translateAnimation = TranslateAnimation(fromX, toX, 0f, 0f)
        // fillAfter keeps the indicator at the end position, because the view itself is never
        // moved.
        translateAnimation.fillAfter = true
        translateAnimation.duration = if (animated) 300L else 0L
        requireView().findViewById<ImageView>(R.id.ivIndicator).startAnimation(translateAnimation)
    }

    /**
     * Unlike the other select methods it does not call updateSelect. It only marks the object,
     * records it under key 3 and refreshes the template button.
     */
    fun selectScanObject(scanObject: ScanObject ) {
        LogUtil.info("1111111111111111111111111 ${scanObject.ordinal.toString()}")
        curScanObjectInt = scanObject.ordinal
        notifyObjectTypeSelect(scanObject)
        settingMap[3] = scanObject.ordinal
        updateScanTemplateBtn()
    }

    // Shrinks the scan mode buttons to one common text size at which every label fits.
    private fun unifyScanModeButtonTextSize() {
        // The four surface type buttons whose labels must share one size.
        val ids = intArrayOf(
            R.id.tvSelected_Mix_hd,
            R.id.tvSelected_Vcsel,
            R.id.tvSelected_FullField,
            R.id.tvSelected_ParallelLine,
        )
        val tvs = ids.map { requireView().findViewById<TextView>(it) }

        // Returns null when a button has no width yet, so nothing is applied.
        fun computeBest(): Float? {
            // Each button tries 14sp down to 10sp in 0.5sp steps, and the smallest size that fits
            // across all buttons wins. Example: fits at 14, 12.5 and 13 give 12.5 for all. A label
            // that does not fit even at 10sp stays at 10.
            val maxSp = 14f
            val minSp = 10f
            val spAuto = resources.displayMetrics.scaledDensity
            var globalBest = maxSp
            for (tv in tvs) {
                val avail = (tv.width - tv.paddingLeft - tv.paddingRight).takeIf { it > 0 } ?: return null
                val p = tv.paint

                var bestSp = minSp
                var sp = maxSp
                while (sp >= minSp) {
                    // The TextView's own paint is resized while measuring; apply sets the final
                    // size right after.
                    p.textSize = sp * spAuto
                    val text = tv.text?.toString().orEmpty()
                    if (p.measureText(text) <= avail) {
                        bestSp = sp
                        break
                    }
                    sp -= 0.5f
                }
                if (bestSp < globalBest) globalBest = bestSp
            }
            return globalBest
        }

        fun apply(best: Float) {
            tvs.forEach {
                // Autosizing is turned off first; otherwise it would replace the fixed size set
                // next.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    it,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, best)
            }
        }

        val first = tvs.first()
        // Before the first layout, widths are 0, so a one-time layout listener runs the
        // computation after the next layout and removes itself.
        if (!ViewCompat.isLaidOut(first) || first.isLayoutRequested) {
            first.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int,
                    oldL: Int, oldT: Int, oldR: Int, oldB: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    computeBest()?.let { apply(it) }
                }
            })
            return
        }
        computeBest()?.let { apply(it) }
    }

    // Shows the stored template and marks it as modified when the current settings differ from it.
    private fun updateScanTemplateBtn() {
        val info: ScanTemplateInfo? = ScanTemplateManager.INSTANCE.findTemplateById(SettingsStore.getUseScanTemplateId())
        LogUtil.info("1111111111111111111111111 $info")
        LogUtil.info("1111111111111111111111111 $curSurfaceType, $curScanModeInt, $curAccuracyModeInt, $curScanObjectInt, $curHasTextureColorInt")
        // With no template nothing counts as changed, and the else branch shows "/" with an Add
        // button.
        val changed = if (info != null) {
            info.surfaceType != curSurfaceType ||
                info.scanMode != curScanModeInt ||
                info.accuracyMode != curAccuracyModeInt ||
                info.scanObject != curScanObjectInt ||
                info.hasTextureColor != curHasTextureColorInt ||
                info.markerRadius != curMarkerRadius
        } else {
            false
        }
        if (changed) {
            if (info != null) {
                // The "*" before the name marks a template that differs from the current settings.
                requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = "*" + info.name
            }
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text = ContextUtils.getString(R.string.Update)
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
        } else {
            if (info == null) {
                requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = "/"
                requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text = ContextUtils.getString(R.string.Add)
                return
            }
            requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = info.name
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
        }
    }

    /**
     * Refreshes the scan settings panel from the saved selections: shows or hides the rows and
     * highlights for the current surface type, then updates the scan object list and texture switch.
     */
    private fun updateSelect() {
        // The surface type is always re-read from settingMap, falling back to the view model's
        // default.
        curSurfaceType = settingMap[0] ?: Pop4ScanSettingViewModule.defaultSurfaceType
        // The label-margin flag is cleared only when the surface type differs from the last one
        // seen. The tracker starts at -1, so the first call always clears the flag.
        if (lastSurfaceTypeForLabelMargins != curSurfaceType) {
            scanSettingLabelMarginsApplied = false
            lastSurfaceTypeForLabelMargins = curSurfaceType
        }
        when (curSurfaceType) {
            ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.VISIBLE
                if (isGlobalMarkerEnable) {
                    requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.VISIBLE
                    // Without a stored mode, feature tracking is assumed here.
                    val markerMode = settingMap[1] ?: ScanMode.Fecture.ordinal
                    if (markerMode == ScanMode.GlobalMarker.ordinal) {
                        initSelectFrameModelInfo()
                    }
                    refreshGlobalMarkerSelectionRowVisibility(markerMode)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.layout_Texture).visibility = View.VISIBLE
                // Key 1 values 1 and 2 take only the high accuracy option: the fast row is hidden
                // and accuracy is forced to HighAccuracyMode.
                if (settingMap[1] == 2 || settingMap[1] == 1) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                } else {

                    // Otherwise the fast row depends on isAccuracyFastSupport, and any accuracy
                    // other than high marks the fast icon.
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = if (isAccuracyFastSupport) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)

                    if (settingMap[2] == AccuracyMode.HighAccuracyMode.ordinal)
                        requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    else
                        requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_selected_pop4)

                }
            }
            ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_Texture).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility =
                    if (isGlobalMarkerEnable) View.VISIBLE else View.GONE
                // Line scan allows only Marker and GlobalMarker. GlobalMarker without device
                // support, and any other mode, are rewritten to Marker in settingMap. Example:
                // Fecture becomes Marker.
                var lm = settingMap[1] ?: ScanMode.Marker.ordinal
                if (!isGlobalMarkerEnable && lm == ScanMode.GlobalMarker.ordinal) {
                    lm = ScanMode.Marker.ordinal
                    settingMap[1] = lm
                }
                if (lm != ScanMode.Marker.ordinal && lm != ScanMode.GlobalMarker.ordinal) {
                    lm = ScanMode.Marker.ordinal
                    settingMap[1] = lm
                }
                requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).setImageResource(
                    if (lm == ScanMode.Marker.ordinal) R.drawable.ic_scan_setting_selected_pop4
                    else R.drawable.ic_scan_setting_noselect_pop4
                )
                requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).setImageResource(
                    if (lm == ScanMode.GlobalMarker.ordinal) R.drawable.ic_scan_setting_selected_pop4
                    else R.drawable.ic_scan_setting_noselect_pop4
                )
                applyParallelLineTrackingRadioStyle()
                if (lm == ScanMode.GlobalMarker.ordinal) {
                    initSelectFrameModelInfo()
                }
                refreshGlobalMarkerSelectionRowVisibility(lm)
                // The marker inner-diameter row shows only for marker tracking.
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = if (lm == ScanMode.Marker.ordinal) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.VISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                val acc = settingMap[2]
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                // Anything but HighSpeedMode, a missing value included, is stored back as
                // HighAccuracyMode.
                if (acc == AccuracyMode.HighSpeedMode.ordinal) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                }
            }
            // Speckle surfaces have no marker or global marker rows. Key 1 values 1 and 2 become
            // feature tracking, and accuracy is forced to high.
            ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_Texture).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                if (settingMap[1] == 2 || settingMap[1] == 1) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    settingMap[1] = ScanMode.Fecture.ordinal
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                if (settingMap[2] != AccuracyMode.HighAccuracyMode.ordinal) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                }
            }
            // Speckle-stripe rows follow the same rules as speckle.
            ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_Texture).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                if (settingMap[1] == 2 || settingMap[1] == 1) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    settingMap[1] = ScanMode.Fecture.ordinal
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                if (settingMap[2] != AccuracyMode.HighAccuracyMode.ordinal) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                }
            }
        }
        // The high accuracy label names the surface type; the line-scan branch below replaces it
        // with the plain high accuracy text.
        requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = when (curSurfaceType) {
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> ContextUtils.getString(R.string.MixHDHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> ContextUtils.getString(R.string.SpeckleHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> {
                    ContextUtils.getString(R.string.LineScanHigh)
                }
                else -> ContextUtils.getString(R.string.FullFieldHigh)
            }
        // Line scan shows both accuracy options as plain icon rows: backgrounds removed,
        // wrap-content height, an 8dp gap before the text and a normal typeface.
        if (curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            val accTitleSelected = requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast)
            accTitleSelected.text = ContextUtils.getString(R.string.HighSpeed)
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = ContextUtils.getString(R.string.HighAccuracy)
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).visibility = View.VISIBLE

            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams =
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).layoutParams =
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            // Drop the end margin of the fast row and show its trailing Space instead.
            (requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.marginEnd = 0
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams = lp
            }
            (requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).getChildAt(
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).childCount - 1
            ) as? Space)?.apply {
                visibility = View.VISIBLE
            }
            val gapPxAcc = (8 * resources.displayMetrics.density).toInt()
            listOf(
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast),
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh)
            ).forEach { tv ->
                (tv.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.marginStart = gapPxAcc
                    tv.layoutParams = lp
                }
                tv.setTypeface(tv.typeface, Typeface.NORMAL)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams =
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).layoutParams =
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            (requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.marginEnd = 0
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).layoutParams = lp
            }
            (requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).getChildAt(
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).childCount - 1
            ) as? Space)?.apply {
                visibility = View.VISIBLE
            }
            listOf(
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast),
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh)
            ).forEach { tv ->
                (tv.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.marginStart = (8 * resources.displayMetrics.density).toInt()
                    tv.layoutParams = lp
                }
            }
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast).setTypeface(
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast).typeface,
                Typeface.NORMAL
            )
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).setTypeface(
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).typeface,
                Typeface.NORMAL
            )

            // Reset the marker and global marker rows to the default row style.
            requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).background = null
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams =
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            (requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.marginStart = (8 * resources.displayMetrics.density).toInt()
                requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking).layoutParams = lp
            }
            requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking).setTypeface(
                requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking).typeface,
                Typeface.NORMAL
            )
            requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).background = null
            requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams =
                requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            (requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker).layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.marginStart = (8 * resources.displayMetrics.density).toInt()
                requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker).layoutParams = lp
            }
            requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker).setTypeface(
                requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker).typeface,
                Typeface.NORMAL
            )
        }
        // Key 1 falls back to 0 and key 2 to high accuracy when unset.
        curScanModeInt = settingMap[1] ?: 0
        curAccuracyModeInt = settingMap[2] ?: AccuracyMode.HighAccuracyMode.ordinal

        // The view model supplies the allowed objects for this surface, mode and accuracy. Only
        // the first four items get a slot; any further item is ignored.
        val objectList = mViewModule.createObjectSetting(curSurfaceType, curScanModeInt, curAccuracyModeInt)
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.GONE
        var index = 0
        var curScanObject = 0
        // Each shown slot stores its ScanObject as a tag keyed by the slot's own id;
        // getScanObjectWithViewTag and notifyObjectTypeSelect read it back.
        objectList.itemList.forEach { item ->
            when (index++) {
                0 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_1).text = ContextUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_1).requestLayout()
                    // Only the first item's value is kept, so each refresh selects the first
                    // listed object. onScanSettingBeansChanged restores the saved object after its
                    // own refreshes.
                    curScanObject = item.value
                }
                1 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_2).text = ContextUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_2).requestLayout()
                }
                2 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_3).text = ContextUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_3).requestLayout()
                }
                3 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_4).text = ContextUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_4).requestLayout()
                }
            }
        }
        selectScanObject(ScanObject.getEnum(curScanObject))
        // Texture mode forces color scanning on and locks the switch. The switch is set only when
        // key 4 is not already Color.
        if (curScanModeInt == ScanMode.Texture.ordinal) {
            if (settingMap[4] != ColorMode.Color.ordinal) {
                requireView().findViewById<Switch>(R.id.swColor).isChecked = true
            }
            requireView().findViewById<Switch>(R.id.swColor).isClickable = false
            requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.GONE
        } else {
            // Line scan forces color off and locks the switch; other surfaces leave it editable
            // and show the texture line.
            if (curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
                requireView().findViewById<Switch>(R.id.swColor).isChecked = false
                requireView().findViewById<Switch>(R.id.swColor).isClickable = false
                requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.GONE
            } else {
                requireView().findViewById<Switch>(R.id.swColor).isClickable = true
                requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.VISIBLE
            }
        }

        // The texture row follows the texture line: shown only while the color switch is clickable.
        requireView().findViewById<RelativeLayout>(R.id.rlTexture).visibility =
            if (curScanModeInt != ScanMode.Texture.ordinal &&
                curSurfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
            ) View.VISIBLE else View.GONE
        // The template button is refreshed after every field above has settled.
        updateScanTemplateBtn()

        // The large object row is bound before the pitch row, because bindLineScanPitchUI reads
        // the switch to pick the slider state.
        bindLineScanLargeObjectUI()
        bindLineScanPitchUI()
        applyScanObjectPresentationStyle(isParallelLineSurface())

        // Apply the parallel-line tracking layout, or restore the default one when leaving it.
        val nowParallel = isParallelLineSurface()
        // The parallel-line layout is applied on every refresh; the default layout is restored
        // only when needed.
        if (nowParallel) {
            applyParallelLineTrackingLayout()
        } else if (lastTrackingLayoutParallel != false) {
            // Restore only when the default layout is not known to be in place already.
            restoreDefaultTrackingLayout()
        }
        lastTrackingLayoutParallel = nowParallel
        // Posts a fit pass, so margins and panel width follow the rows just shown or hidden.
        scheduleScanSettingPanelLayout()
    }

    /**
     * Fills the fixed labels in the current locale; initView calls it right after applyLocale.
     */
    private fun updateTextLanguage() {
        // Each label gets its text, then the next label is looked up.
        var view: TextView = requireView().findViewById(R.id.btnPointCloudTab)
        view.text = ContextUtils.getString(R.string.Fused)
        view = requireView().findViewById(R.id.btnGlobalMarkerTab)
        view.text = ContextUtils.getString(R.string.GlobalMarker)
        view = requireView().findViewById(R.id.layoutAccuracy)
        view.text = ContextUtils.getString(R.string.ScanModePop4)
        view = requireView().findViewById(R.id.layoutTracking)
        view.text = ContextUtils.getString(R.string.Tracking)
        view = requireView().findViewById(R.id.layoutObjectType)
        view.text = ContextUtils.getString(R.string.ObjectType)
        view = requireView().findViewById(R.id.layoutTexture)
        view.text = ContextUtils.getString(R.string.ColorScanning)
        view = requireView().findViewById(R.id.tvSelected_FeatureTracking)
        view.text = ContextUtils.getString(R.string.FeatureTracking)
        view = requireView().findViewById(R.id.tvSelected_MarkerTracking)
        view.text = ContextUtils.getString(R.string.MarkerTracking)
        view = requireView().findViewById(R.id.tvSelected_GlobalMarker)
        view.text = ContextUtils.getString(R.string.GlobalMarker)
        view = requireView().findViewById(R.id.tvGlobalMarkerDesc)
        view.text = ContextUtils.getString(R.string.MarkerStep)
        view = requireView().findViewById(R.id.btnEnterScan)
        view.text = ContextUtils.getString(R.string.EnterMarkerScan)
        view = requireView().findViewById(R.id.tvInnerDiameter)
        view.text = ContextUtils.getString(R.string.MarkerInnerDiameter)
        view = requireView().findViewById(R.id.tvGlobalMarkerInnerDiameter)
        view.text = ContextUtils.getString(R.string.MarkerInnerDiameter)
        view = requireView().findViewById(R.id.layoutScanAccuracy)
        view.text = ContextUtils.getString(R.string.Accuracy)
        view = requireView().findViewById(R.id.tvLineScanLargeObjectTitle)
        view.text = ContextUtils.getString(R.string.LargeObject)
        view = requireView().findViewById(R.id.tvSelected_accuracyFast)
        // The fast-accuracy label follows the surface type; tvSelected_accuracyHigh gets its own
        // per-surface text just below.
        view.text = ContextUtils.getString(
            if (this.curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal)
                R.string.HighSpeed
            else
                R.string.FullFieldHighSpeed
        )
        val view1: TextView = requireView().findViewById(R.id.tvSelected_accuracyHigh)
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
        // The diameter views are set up first; their snapshots are compared on exit.
        this.initMarkerInnerDiameters()
        this.initSelectFrameModelInfo()
        // With no serial in the hub the serial is empty, which also turns off panel-width
        // persistence.
        var curSN: String = SharedEventHub.getCurrentSerialNum().value as String? ?: ""
        this.curSerialNum = curSN
        var vm = this.mViewModule
        if (vm != null) {
            LogUtil.info(
                "HD-SCAN-LOG",
                "requestScanSettingList serialNum: " + curSN
            )
            // The settings list loads in the view model scope; initData does not wait for it.
            vm.viewModelScope.launch {
                vm.requestScanSettingList(curSN)
            }
        }
        this.refreshGlobalMarkerSelectionLabel()
        var dev = DeviceModels.getDeviceModel(this.curSerialNum)
        // Global-marker support needs both the serial and the device model to be supported.
        var globalMarkerEnable =
            DelayUtil.isSupportedSn(this.curSerialNum)
                    && DelayUtil.isSupported(dev)
        this.isGlobalMarkerEnable = globalMarkerEnable
        // The tab bar is hidden and the single title shown, so scanSettingTopBarWidthPx uses its
        // 200dp hidden-bar width.
        this.requireView().findViewById<RelativeLayout>(
            R.id.settingTitleLayout
        )
            .setVisibility(8)
        this.requireView().findViewById<TextView>(
            R.id.tvTitle
        )
            .setVisibility(0)
        LogUtil.info("[ScanSetting] globalMarkerTab hidden device=" + dev)
        // A device without global-marker support cannot keep that stored mode: the marker id is
        // cleared and feature tracking stored.
        if (!globalMarkerEnable
            && SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) {
            NewCameraMgr.getInstance().globalMarkerId =
                ""
            SettingsStore.setScanMode(ScanMode.Fecture.ordinal)
        }
        this.requireView().findViewById<TextView>(
            R.id.tvSelectScanTemplate
        )
            .setText("/")
        // The template is looked up in a copy of the list. An unknown id is reset to 0 and the
        // button offers Add.
        val curTemplateId: Long = SettingsStore.getUseScanTemplateId()
        val selectInfo: ScanTemplateInfo? =
            ArrayList(ScanTemplateManager.INSTANCE.templates).firstOrNull { it.id == curTemplateId }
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
            SettingsStore.setUseScanTemplateId(0L)
            this.requireView().findViewById<TextView>(
                R.id.btnUpdateScanTemplate
            ).text = ContextUtils.getString(R.string.Add)
            this.requireView().findViewById<TextView>(
                R.id.btnUpdateScanTemplate
            )
                .setVisibility(View.VISIBLE)
        }
    }

    /**
     * Wires the panel. The locale comes first so updateTextLanguage reads strings in the right
     * language.
     */
    override fun initView(view: View) {
        ContextUtils.applyLocale(this.context)
        this.updateTextLanguage()
        CommonConfig.scanSettingOpened =
            true
        // Snapshots the mode before any change, so handleSettingExit can tell whether the user
        // left global-marker mode.
        this.scanModeWhenScanSettingsOpened = SettingsStore.getScanMode()
        // Hidden until the first complete fit pass reveals it.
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
            .setOnClickListener(Pop4ScanSettingClickDispatcher(this, 2))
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
        // The 30..200 range matches the clamp used when the slider is filled, that is 0.30 to 2.00
        // mm.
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
            .listener = (object : CustomProgressBar.ProgressListener {
                        // Drag updates are stored only when not set by code and while the slider
                        // is enabled, so a locked large-object slider keeps 200.
                        override fun onProgressChange(progress: Int) {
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

                        // The release callback has no code guard, only the enabled check, and
                        // stores the final position.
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
            .setOnClickListener(Pop4ScanSettingClickDispatcher(this, 0))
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
        // 0 and 8 are View.VISIBLE and View.GONE.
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
            .setOnClickListener(Pop4ScanSettingClickDispatcher(this, 1))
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
        if (App.currentInstance != null) {
            var handler: Handler? = BaseApplication.instance.mainHandler
            if (handler != null) {
                handler.postDelayed(
                    Pop4ScanSettingRunDispatcher(this, 0),
                    50L
                )
            }
        }
        this.requireView().findViewById<ScrollView>(
            R.id.layoutPointCloud
        )
            .postDelayed(
                Pop4ScanSettingRunnable(this, 1),
                600L
            )
    }

    /**
     * The view model's liveData holds another LiveData, and that inner one is observed. The hub
     * observers are tied to this fragment's lifecycle.
     */
    override fun registeObserver() {
        var mviewModel = this.mViewModule
        if (mviewModel != null) {
            var liveData = mviewModel.liveData.value
            if (liveData != null) {
                liveData.observe(
                    this,
                    BaseVmSecondChangeDispatcher(this, 3)
                )
            }
        }
        SharedEventHub.getConnectInfo()
            .observe(this, BaseVmConnectChangeDispatcher(this, 1))
        // The events SettingFragment and FramePointSelectActivity post, as ScanSettingFragment
        // observes them.
        SharedEventHub.getLanguageChanged()
            .observeEvent(this, BaseFragmentDispatchObserver(this, 1))
        SharedEventHub.globalMarkerPickerSelected
            .observeEvent(this, BaseFragmentEventObserver(this, 1))
        SharedEventHub.globalMarkerPickerCreateNew
            .observeEvent(this, BaseVmChangeDispatcher(this, 1))
    }

    /**
     * Builds a rounded 4dp pill of fixed 36dp height with 16dp side padding. A selected pill also
     * gets a stroke of at least 1px, and its label turns bold (style 1) instead of normal (0).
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
        var labelMarginParams =
            labelParams as? ViewGroup.MarginLayoutParams
        if (labelMarginParams != null) {
            labelMarginParams.setMarginStart(0)
            pillLabel.setLayoutParams(labelMarginParams)
        }
        pillLabel.setTypeface(pillLabel.getTypeface(), if (selected) 1 else 0)
    }

    /**
     * A large object fixes the pitch at 2.0 mm (progress 200) and locks the slider. Turning it off
     * sets 0.8 mm (progress 80) and unlocks it.
     */
    private fun applyLineScanPitchForLargeObject(largeObject: Boolean) {
        val pitchMm = if (largeObject) 2.0 else 0.8
        lineScanPitchProgress =
            ScanHelper.clampInt((100.0 * pitchMm).toInt(), 30, 200)
        lineScanPitchUpdating = true
        requireView().findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch)
            .setProgressValue(lineScanPitchProgress)
        lineScanPitchUpdating = false
        requireView().findViewById<TextView>(R.id.tvLineScanPitchValue).text =
            String.format("%.2f", pitchMm)
        updateLineScanPitchSliderInteraction(!largeObject)
    }

    /**
     * Hides the first tracking option row and lays out the marker and global marker options in the
     * line-scan style.
     */
    private fun applyParallelLineTrackingLayout() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingOptionRow1).visibility = View.GONE
        applyParallelLineTrackingRadioStyle()
    }

    /**
     * Rounded pill background with a 1dp border; the label loses its start margin and turns bold.
     */
    private fun applyTrackingPill(layout: LinearLayout, tv: TextView) {
        val dm = resources.displayMetrics
        val density = dm.density

        val strokePx = (1f * density).toInt()
        val selectedColor = 0x59E64545
        val txtSelectedColor = 0xFFE64545.toInt()

        val surfaceColor = selectedColor
        val strokeColor = txtSelectedColor

        layout.background = GradientDrawable().apply {
            setCornerRadius(4f * density)
            setColor(surfaceColor)
            // max(1, …) keeps a visible stroke on screens whose density rounds 1dp down to 0px.
            setStroke(max(1, strokePx), strokeColor)
        }

        val paddingPx = (16 * density).toInt()
        layout.setPadding(paddingPx, 0, paddingPx, 0)
        val lp = layout.layoutParams
        lp.height = (36 * density).toInt()
        layout.layoutParams = lp

        val tvLp = tv.layoutParams as? ViewGroup.MarginLayoutParams
        if (tvLp != null) {
            tvLp.marginStart = 0
            tv.layoutParams = tvLp
        }

        tv.setTypeface(tv.typeface, Typeface.BOLD)
    }

    /**
     * Line-scan only: show divider + Large object row + switch, bound to the persisted value.
     */
    private fun bindLineScanLargeObjectUI() {
        val isParallelLine = isParallelLineSurface()
        requireView().findViewById<View>(R.id.lineScanLargeObjectDivider).visibility =
            if (isParallelLine) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layoutLineScanLargeObject).visibility =
            if (isParallelLine) View.VISIBLE else View.GONE
        if (!isParallelLine) return

        requireView().findViewById<TextView>(R.id.tvLineScanLargeObjectTitle).text =
            ContextUtils.getString(R.string.LargeObject)
        // The stored value is both the switch state and the baseline for the exit comparison.
        val isLargeObject = SettingsStore.getLineScanParallelLargeObject().also {
            lineScanLargeObjectBaseline = it
        }
        // The listener is removed before isChecked is set, so binding does not run
        // applyLineScanPitchForLargeObject.
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked = isLargeObject
        // Toggling the switch applies the camera pitch right away.
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).setOnCheckedChangeListener { _, isChecked ->
            applyLineScanPitchForLargeObject(isChecked)
        }
    }

    /** Aligns the tracking option columns; returns false while the rows are not measured yet. */
    private fun applyTrackingOptionColumnAlignment(): Boolean {
        // Line scan uses its own row layout, so there is nothing to align.
        if (curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            return true
        }
        if (requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingOptionRow1).visibility != View.VISIBLE) {
            return true
        }

        val context = requireContext()
        val engMarginPx = DisplayUtils.dpToPx(context, 36f)

        // Texture and marker tracking start at the base margin.
        val tLp = (requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams as? ViewGroup.MarginLayoutParams)
        tLp?.let {
            it.setMarginStart(engMarginPx)
            requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams = it
        }
        val tMLp = (requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams)
        tMLp?.let {
            it.setMarginStart(engMarginPx)
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams = it
        }

        val zhPxTW = requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).width
        // A width of 0 means the row is not measured yet; false makes the fit pass retry.
        if (zhPxTW == 0) return false
        if (requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility != View.VISIBLE) return true
        val rhPx = requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).width
        if (rhPx == 0) return false

        // Example: feature tracking 200px and global marker 160px give diff 40, so marker tracking
        // starts at 36dp + 40px and lines up with texture.
        val diff = abs(zhPxTW - rhPx)

        // The option next to the narrower first-column entry is pushed by the width difference.
        if (zhPxTW > rhPx) {
            val lp = requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams
            if (lp == null) return true
            lp.setMarginStart(engMarginPx + diff)
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams = lp
        } else if (rhPx > zhPxTW) {
            val lp = requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams as? ViewGroup.MarginLayoutParams
            if (lp == null) return true
            lp.setMarginStart(engMarginPx + diff)
            requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams = lp
        }

        return true
    }

    /**
     * Read from SettingsStore on every access, so it sees the diameter view's immediate writes.
     */
    internal val curMarkerRadius: Int
        get() = SettingsStore.getMarkerInnerDiameters()

    /** Re-posts itself until the panel rows are measured, then sizes and reveals the dialog. */
    fun fitScanSettingPanelLayout() {
        // A posted pass can run after the fragment is removed; it just stops.
        if (!isAdded) {
            return
        }
        if (!applyScanSettingLabelColumnMarginsIfNeeded()) {
            requireView().findViewById<ScrollView>(R.id.layoutPointCloud)
                .post { fitScanSettingPanelLayout() }
            return
        }
        if (!applyTrackingOptionColumnAlignment()) {
            requireView().findViewById<ScrollView>(R.id.layoutPointCloud)
                .post { fitScanSettingPanelLayout() }
            return
        }

        // Runs after the label margins so the pitch column can copy the final accuracy margin.
        syncLineScanPitchContentMargin()

        val finalWidth = measureScanSettingDialogWidth()

        // The first full pass reveals the dialog and scrolls it to the top; later passes only
        // resize.
        if (scanSettingPanelRevealPending) {
            requireView().findViewById<LinearLayout>(R.id.layoutDialog).alpha = 1f
            requireView().findViewById<ScrollView>(R.id.layoutPointCloud).scrollTo(0, 0)
            scanSettingPanelRevealPending = false
        }

        applyScanSettingDialogWidth(finalWidth)
    }

    /**
     * Closes without applying, without posting scanSettingClosed, and sets isBackScanPage.
     */
    private fun dismissSettingsPanelWithoutApply() {
        LogUtil.info("[GMFLOW] settings back cancel close (no apply/restart)")
        CommonConfig.isBackScanPage = true
        CommonConfig.scanSettingOpened = false
        closePage()
    }

    /**
     * Panel width: at least 400dp and the top bar width, at most 92% of the screen width.
     */
    private fun finalizeScanSettingPanelWidth(contentWidthPx: Int): Int {
        // Example at density 2 on a 2000px wide screen: minimum 800px, maximum 1840px. A top bar
        // of 640px and content of 700px give 800px. On an 800px screen the maximum is 736px, which
        // wins over the minimum.
        val panelMinPx = DisplayUtils.dpToPx(requireContext(), 400f)
        val maxPanelPx = (resources.displayMetrics.widthPixels * 0.92f).toInt()
        val desired = max(contentWidthPx, max(scanSettingTopBarWidthPx(), panelMinPx))
        return if (desired <= maxPanelPx) {
            desired
        } else {
            maxPanelPx
        }
    }

    /** The scan object is stored as a tag keyed by the view's own id. */
    private fun getScanObjectWithViewTag(view: View): ScanObject? {
        // Any other tag, or none, gives null, and the click handlers then ignore the click.
        val tag = view.getTag(view.id)
        if (tag is ScanObject) {
            return tag
        }
        return null
    }

    /** Pins the dialog to the parent's top, bottom and end with the given width. */
    private fun applyScanSettingDialogWidth(widthPx: Int) {
        val dialog = requireView().findViewById<LinearLayout>(R.id.layoutDialog)
        val dialogLp = dialog.layoutParams as? ConstraintLayout.LayoutParams
        // Leaves the layout params alone when they already match; reassigning them would request a
        // new layout on every pass.
        val needsReset =
            dialogLp == null ||
                dialogLp.width != widthPx ||
                dialogLp.height != ViewGroup.LayoutParams.MATCH_PARENT ||
                dialogLp.topToTop != ConstraintLayout.LayoutParams.PARENT_ID ||
                dialogLp.bottomToBottom != ConstraintLayout.LayoutParams.PARENT_ID ||
                dialogLp.endToEnd != ConstraintLayout.LayoutParams.PARENT_ID ||
                dialogLp.startToStart != ConstraintLayout.LayoutParams.UNSET
        if (!needsReset) {
            return
        }
        (requireView().findViewById<LinearLayout>(R.id.layoutDialog).layoutParams as? ConstraintLayout.LayoutParams ?: ConstraintLayout.LayoutParams(widthPx, ConstraintLayout.LayoutParams.MATCH_PARENT)).let { layoutParams ->
            layoutParams.width = widthPx
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            // A bias of 1 keeps the dialog against the right edge of the parent.
            layoutParams.horizontalBias = 1f
            requireView().findViewById<LinearLayout>(R.id.layoutDialog).layoutParams = layoutParams
        }
    }

    /** Switches the scan object options between the list style (pop4) and the boxed style. */
    private fun applyScanObjectPresentationStyle(pop4: Boolean) {
        // The shown callers pass isParallelLineSurface(), so the list style is the line-scan
        // style.
        val context = requireContext()
        val unselectedPadHPx = DisplayUtils.dpToPx(context, 16f)
        val unselectedPadVPx = DisplayUtils.dpToPx(requireContext(), 8f)

        scanObjectContainers().forEach { container ->
            container.setBackgroundResource(
                if (pop4) 0 else R.drawable.bg_object_type_noselect
            )
        }
        scanObjectLabels().forEach { tv ->
            if (pop4) {
                tv.setPadding(0, 0, 0, 0)
                tv.gravity = Gravity.CENTER_VERTICAL
            } else {
                tv.setPadding(unselectedPadHPx, unselectedPadVPx, unselectedPadHPx, unselectedPadVPx)
                tv.gravity = Gravity.CENTER
            }
        }
        // Each indicator gets fresh params: start and centred for the list style, bottom end and
        // hidden for the boxed style.
        scanObjectIndicatorViews().forEach { iv ->
            val lp = android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (pop4) {
                lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                iv.layoutParams = lp
                iv.setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                iv.visibility = View.VISIBLE
            } else {
                lp.gravity = Gravity.END or Gravity.BOTTOM
                iv.layoutParams = lp
                iv.setImageResource(R.drawable.ic_object_type_selected)
                iv.visibility = View.GONE
            }
        }

        // Second-column options get a wider start margin in the list style.
        val leadMargin = DisplayUtils.dpToPx(requireContext(), if (pop4) 32f else 16f)
        listOf(
            requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2),
            requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4)
        ).forEach { frame ->
            val lp = frame.layoutParams as? ViewGroup.MarginLayoutParams ?: return@forEach
            lp.setMarginStart(leadMargin)
            frame.layoutParams = lp
        }

        if (pop4) {
            val labelEnd = DisplayUtils.dpToPx(requireContext(), 28f)
            scanObjectLabels().forEach { tv ->
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                lp.setMarginStart(labelEnd)
                tv.layoutParams = lp
            }
        } else {
            scanObjectLabels().forEach { tv ->
                tv.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        // The styles above reset every indicator, so the current object is marked again.
        val selectedObject = ScanObject.getEnum(curScanObjectInt)
        notifyObjectTypeSelect(selectedObject)
    }

    /**
     * Shows a prompt unless a valid model with a non-blank name is selected, in which case the
     * prefix plus the project name is shown.
     */
    private fun globalMarkerSelectionDisplayText(): String {
        val projectName = selectFrameModelInfo?.projectName
        return if (!hasValidGlobalMarkerSelection() || projectName.isNullOrBlank()) {
            ContextUtils.getString(R.string.GlobalMarkerSelectOrCreate)
        } else {
            ContextUtils.getString(R.string.GlobalMarkerUsePrefix) + projectName
        }
    }

    /**
     * Shows the selection icons of marker tracking and global marker and styles both options in one row.
     */
    private fun applyParallelLineTrackingRadioStyle() {
        val ivSelected_MarkerTracking = requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
        ivSelected_MarkerTracking.visibility = View.VISIBLE
        val tvSelected_GlobalMarker = requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
        tvSelected_GlobalMarker.visibility = View.VISIBLE

        val layoutMarkerTracking = requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking)
        val tvTMarkerTrackSur = requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking)
        styleParallelLineTrackingOption(layoutMarkerTracking, tvTMarkerTrackSur)

        val layoutGlobalMarker = requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker)
        val tvSurGlobalMarker = requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker)
        styleParallelLineTrackingOption(layoutGlobalMarker, tvSurGlobalMarker)

        // Global marker sits with no start margin; marker tracking starts 36dp after it. Both top
        // margins are 0, so they share one row.
        val cls2Mar = DisplayUtils.dpToPx(requireContext(), 36f)
        var lpNor = requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams as? ViewGroup.MarginLayoutParams
        if (lpNor != null) {
            lpNor.marginStart = 0
            lpNor.topMargin = 0
            requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams = lpNor
        }
        lpNor = requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams
        if (lpNor != null) {
            lpNor.marginStart = cls2Mar
            lpNor.topMargin = 0
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams = lpNor
        }
    }

    /**
     * 是否存在可用于 Global Marker 的模型文件
     */
    private fun hasValidGlobalMarkerSelection(): Boolean {
        // No selection means false; a selection counts only while its mkf project file exists.
        val modelInfo = selectFrameModelInfo ?: return false
        NewCameraMgr.getInstance()
        val modelName = modelInfo.projectName
        val modelPath = ScanProjectBase.getProjectMkfPath(modelName)
        return FileUtils.fileExists(modelPath)
    }

    /**
     * Hub observer entry points; the shared logic lives in the companion object.
     */
    fun onRegisteredVoidEvent(v: Void?) = registerVoidObserver(this, v)

    fun onRegisteredProjectChanged(modelInfo: ProjectInfoBean) =
        registerProjectObserver(this, modelInfo)

    private fun initMarkerInnerDiameters() {
        markerInnerDiameters = SettingsStore.getMarkerInnerDiameters()
        requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
            .setSelectedStates(markerInnerDiameters!!)

        requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
            .setOnChanged {
                // Each diameter change is written to SettingsStore at once, so closing with back
                // keeps it. handleSettingExit compares it with the snapshot to signal a change.
                SettingsStore.setInt(
                    "MarkerInnerDiameters",
                    requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
                        .getSelectedStates()
                )
                updateScanTemplateBtn()
            }
        globalMarkerInnerDiameters = SettingsStore.getGlobalMarkerInnerDiameters()
        requireView().findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter)
            .setSelectedStates(globalMarkerInnerDiameters!!)

        requireView().findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter)
            .setOnChanged {
                // The global-marker diameter is saved at once as well; the template button is not
                // refreshed for it.
                SettingsStore.setGlobalMarkerInnerDiameters(
                    requireView().findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter)
                        .getSelectedStates()
                )
                LogUtil.info("--........Global MarkerInnerDiameters..........changed..........")
            }
    }

    fun onBackButtonClicked(view: View) = handleBackExitClick(view)

    fun handleBackExitClick(view: View?) {
        handleSettingExitFromBackButton()
    }

    fun handleExitClick(view: View?) {
        handleSettingExit()
    }

    fun handleSpeckleClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE)
    }

    fun handleSpeckleStripeClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE)
    }

    private fun handleParallelLineSelect(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE)
    }

    fun handleFectureModeClick(view: View?) {
        selectScanMode(ScanMode.Fecture)
    }

    fun handleMarkerModeClick(view: View?) {
        selectScanMode(ScanMode.Marker)
    }

    private fun handleGlobalMarkerModeSelect(view: View?) {
        selectScanMode(ScanMode.GlobalMarker)
    }

    fun handleTextureModeClick(view: View?) {
        selectScanMode(ScanMode.Texture)
    }

    fun handleHighSpeedClick(view: View?) {
        selectAccuracy(AccuracyMode.HighSpeedMode)
    }

    fun handleHighAccuracyClick(view: View?) {
        selectAccuracy(AccuracyMode.HighAccuracyMode)
    }

    fun handleGlobalMarkerPickClick(view: View?) {
        launchGlobalMarkerPicker(commitOnConfirm = false)
    }

    fun onParallelLineSurfaceClicked(view: View?) {
        handleParallelLineSelect(view)
    }

    fun onGlobalMarkerModeClicked(view: View?) {
        handleGlobalMarkerModeSelect(view)
    }

    fun onGlobalMarkerScanClicked(view: View?) {
        handleGlobalMarkerTabClick(view)
    }

    fun handleBackArrowClick(view: View?) {
        handleSettingExitFromBackButton()
    }

    fun handleFirstScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    fun handleSecondScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    fun handleThirdScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    fun handleFourthScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    /**
     * Records the color choice under key 4 and in the template fields; the change is applied on
     * confirm.
     */
    fun handleTextureColorChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val selectedIndex =
            if (isChecked) ColorMode.Color.ordinal else ColorMode.NoColor.ordinal
        settingMap[4] = selectedIndex
        curHasTextureColorInt = selectedIndex
        updateScanTemplateBtn()
    }

    private fun handleEmptyClick(view: View?) {
    }

    /**
     * Runs a fit pass only while the panel is still hidden.
     */
    fun handlePanelRevealReady() {
        if (scanSettingPanelRevealPending) {
            fitScanSettingPanelLayout()
        }
    }

    fun handleScanTabClick(view: View?) {
        // current_index 0 is the Scan tab; clicking the active tab does nothing.
        if (current_index != 0) {
            selectScanSettingType(ScanSettingType.Scan)
            // The body runs nothing when a process page is open.
            if (CommonConfig.isProcessPageOpened) {

            }
        }
    }

    private fun handleGlobalMarkerTabClick(view: View?) {
        // current_index 1 is the Global Marker tab; clicking it again does nothing.
        if (current_index != 1) {
            selectScanSettingType(ScanSettingType.GlobalMarkerScan)
        }
    }

    /**
     * Opens the template picker anchored at the clicked view.
     */
    fun handleTemplateClick(view: View) {
        val dialog = ScanTemplatelSelectDialog(
            0L,
            TemplateSelectedCallback(this@Pop4ScanSettingFragment)
        )
        dialog.showDialog(view)
    }

    fun handleSurfaceClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE)
    }

    /**
     * True only while the pending flow code is "1" and the activity's flow session exists with a
     * state other than 3; a missing session gives false.
     */
    private fun isGlobalMarkerCreateFlowActive(): Boolean {
        if (NewCameraMgr.getInstance().pendingFlowCode != "1") return false
        val activity = activity as? ScanActivity ?: return false
        val code2Session = activity.flowSession
        return code2Session?.let { it.state != 3 } == true
    }

    private fun isParallelLineSurface(): Boolean = curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal

    private fun launchGlobalMarkerPicker(commitOnConfirm: Boolean) {
        // The flag tells registerProjectObserver whether a pick should confirm the settings right
        // away.
        CommonConfig.globalMarkerPickerCommitOnConfirm = commitOnConfirm
        startActivity(Intent(requireContext(), FramePointSelectActivity::class.java))
    }

    private fun measureScanSettingDialogWidth(): Int {
        // The stored width is reloaded only when the device serial changes.
        if (cachedPanelWidthSerial != curSerialNum) {
            cachedNonParallelPanelWidthPx = loadPersistedNonParallelPanelWidth()
            cachedPanelWidthSerial = curSerialNum
        }
        // A parallel-line panel is never narrower than the cached non-parallel width
        if (isParallelLineSurface()) {
            val contentWidth = measureScrollContentPanelWidth()
            val standardWidth = cachedNonParallelPanelWidthPx
            if (standardWidth > 0) return maxOf(standardWidth, contentWidth)
        }
        val fittedWidth = measureScrollContentPanelWidth()
        // Only non-parallel panels update and persist the cached width.
        if (!isParallelLineSurface()) {
            cachedNonParallelPanelWidthPx = fittedWidth
            persistNonParallelPanelWidth(fittedWidth)
        }
        return fittedWidth
    }

    private fun measureScanSettingLabelWidth(label: View): Int {
        // Measured with no limits, so the result is the label's natural one-line width.
        label.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return label.measuredWidth
    }

    private fun measureScrollContentPanelWidth(): Int {
        // The scroll view is measured without limits to get its natural content width, then raised
        // to at least 400dp and capped by finalizeScanSettingPanelWidth.
        val parentWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val parentHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        requireView().findViewById<ScrollView>(R.id.layoutPointCloud)
            .measure(parentWidthSpec, parentHeightSpec)
        return finalizeScanSettingPanelWidth(
            maxOf(
                requireView().findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth,
                DisplayUtils.dpToPx(requireContext(), 400.0f)
            )
        )
    }

    /**
     * Line scan only swaps indicator icons; the boxed style also swaps backgrounds and shows just
     * one corner mark. When no slot's tag matches, every slot stays unselected.
     */
    private fun notifyObjectTypeSelect(scanObject: ScanObject) {
        if (isParallelLineSurface()) {
            scanObjectIndicatorViews().forEach { it.setImageResource(R.drawable.ic_scan_setting_noselect_pop4) }
            val indicatorView = when (scanObject) {
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_1)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_1)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_2)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_2)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_3)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_3)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_4)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_4)
                else -> return
            }
            indicatorView.setImageResource(R.drawable.ic_scan_setting_selected_pop4)
            return
        }
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).setBackgroundResource(R.drawable.bg_object_type_noselect)

        requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_3).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_4).visibility = View.GONE
        val indicatorView = when (scanObject) {
            getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_1)) -> {
                requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).setBackgroundResource(R.drawable.bg_object_type_selected)
                requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_1)
            }
            getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_2)) -> {
                requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).setBackgroundResource(R.drawable.bg_object_type_selected)
                requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_2)
            }
            getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_3)) -> {
                requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).setBackgroundResource(R.drawable.bg_object_type_selected)
                requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_3)
            }
            getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_4)) -> {
                requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).setBackgroundResource(R.drawable.bg_object_type_selected)
                requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_4)
            }
            else -> return
        }
        indicatorView.visibility = View.VISIBLE
    }

    /**
     * Separate preferences file; keys have the form "w_" plus the serial.
     */
    private fun panelWidthPrefs(): SharedPreferences = requireContext().getSharedPreferences("pop4_scan_setting_panel", Context.MODE_PRIVATE)

    private fun refreshGlobalMarkerSelectionLabel() {
        val requiresSelection = !hasValidGlobalMarkerSelection()
        // The label is grey while a selection is still needed and white once a valid model is
        // chosen.
        requireView().findViewById<TextView>(R.id.tvGlobalMarkerName).text = globalMarkerSelectionDisplayText()
        requireView().findViewById<TextView>(R.id.tvGlobalMarkerName)
            .setTextColor(resources.getColor(
                if (requiresSelection) R.color.color999 else R.color.white,
                null))
    }

    private fun refreshGlobalMarkerSelectionRowVisibility(scanMode: Int) {
        requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility =
            if (shouldShowGlobalMarkerSelectionRow(scanMode)) View.VISIBLE else View.GONE
        // The label is refreshed only while the row is shown.
        if (requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).isVisible) {
            refreshGlobalMarkerSelectionLabel()
        }
    }

    /**
     * Shows the first option row again and puts back 36dp start margins and a 12dp top margin on
     * the second row.
     */
    private fun restoreDefaultTrackingLayout() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingOptionRow1).visibility = View.VISIBLE
        val firstRowPaddingStart = DisplayUtils.dpToPx(requireContext(), 36f)
        val secondRowPaddingStart = DisplayUtils.dpToPx(requireContext(), 12f)
        (requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = firstRowPaddingStart
            requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams = it
        }
        (requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = 0
            it.topMargin = secondRowPaddingStart
            requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams = it
        }
        (requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = firstRowPaddingStart
            it.topMargin = secondRowPaddingStart
            requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams = it
        }
    }

    /**
     * The four helpers return the views in slot order 1 to 4, so their indexes match.
     */
    private fun scanObjectContainers(): List<FrameLayout> = listOf(
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1),
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2),
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3),
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4),
    )

    private fun scanObjectIndicatorViews(): List<ImageView> = listOf(
        requireView().findViewById(R.id.ivSelected_ScanObject_1),
        requireView().findViewById(R.id.ivSelected_ScanObject_2),
        requireView().findViewById(R.id.ivSelected_ScanObject_3),
        requireView().findViewById(R.id.ivSelected_ScanObject_4),
    )

    private fun scanObjectLabels(): List<TextView> = listOf(
        requireView().findViewById(R.id.tv_ScanObject_1),
        requireView().findViewById(R.id.tv_ScanObject_2),
        requireView().findViewById(R.id.tv_ScanObject_3),
        requireView().findViewById(R.id.tv_ScanObject_4),
    )

    companion object {
            // Bodies of the hub observers registered in registeObserver: a frame project picked, a new
            // global-marker frame project with its marker inner diameter, and the language changed.
            // While the workflow-exit flag is set, picker results are ignored, so neither the stored
            // frame project nor the labels change.
            @JvmStatic
            fun registerProjectObserver(fragment: Pop4ScanSettingFragment, selectFrameModelInfo: ProjectInfoBean): Unit = with(fragment) {
                if (CommonConfig.globalMarkerPickerFromWorkflowExit) {
                    return@with
                }
                LogUtil.info("liveData_FramePointScanSelect============== projectName:${selectFrameModelInfo.projectName}")
                // The pick becomes the current selection and is saved as JSON, so
                // initSelectFrameModelInfo can restore it later.
                this.selectFrameModelInfo = selectFrameModelInfo
                SettingsStore.setFrameSubProjectPath(JsonParser().toJson(selectFrameModelInfo))
                refreshGlobalMarkerSelectionLabel()
                // A picker opened from confirm finishes the confirm now; the flag is cleared first
                // so a later pick does not confirm again.
                if (CommonConfig.globalMarkerPickerCommitOnConfirm) {
                    CommonConfig.globalMarkerPickerCommitOnConfirm = false
                    handleSettingExit()
                    return@with
                }
                // Line scan needs a full refresh; other surfaces only update the selection row.
                if (isParallelLineSurface()) {
                    updateSelect()
                } else {
                    val scanMode = settingMap[1] ?: curScanModeInt
                    refreshGlobalMarkerSelectionRowVisibility(scanMode)
                }
            }

            @JvmStatic
            fun forwardRegisterObserver58(fragment: Pop4ScanSettingFragment, globalMarkerInnerDiameters: Int): Unit = with(fragment) {
                if (CommonConfig.globalMarkerPickerFromWorkflowExit) {
                    return@with
                }
                this.globalMarkerInnerDiameters = globalMarkerInnerDiameters
                val flowContext = FlowContext(
                    curSurfaceType,
                    curAccuracyModeInt,
                    curScanObjectInt,
                    curHasTextureColorInt,
                    globalMarkerInnerDiameters,
                    SettingsStore.getConnectedCameraId(),
                    0
                )
                (activity as? ScanActivity)?.flowSession = FlowSession.create(flowContext)
                CommonConfig.scanSettingTabType = current_index
                NewCameraMgr.getInstance().currentProject = null
                NewCameraMgr.getInstance().previousProject = "1"
                SettingsStore.setSurfaceType(curSurfaceType)
                // A diameter of 0 or less keeps the stored value.
                if (globalMarkerInnerDiameters > 0) {
                    SettingsStore.setGlobalMarkerInnerDiameters(globalMarkerInnerDiameters)
                }
                LogUtil.info("[GMFLOW] picker persist surface=$curSurfaceType radius=0x${globalMarkerInnerDiameters.toString(16)}")
                SharedEventHub.scanSettingConfirmed.postValue(true)
                closePage()
            }

            @JvmStatic
            fun registerVoidObserver(fragment: Pop4ScanSettingFragment, v: Void?): Unit = with(fragment) {
                // New label widths need the column margins worked out again.
                scanSettingLabelMarginsApplied = false
                requireView().findViewById<TextView>(R.id.btnPointCloudTab).text = ContextUtils.getString(R.string.Fused)
                requireView().findViewById<TextView>(R.id.btnGlobalMarkerTab).text = ContextUtils.getString(R.string.GlobalMarker)
                requireView().findViewById<TextView>(R.id.layoutAccuracy).text = ContextUtils.getString(R.string.ScanModePop4)
                requireView().findViewById<TextView>(R.id.tvSelected_FullField).text = ContextUtils.getString(R.string.ScanModePop4FullField)
                requireView().findViewById<TextView>(R.id.tvSelected_Vcsel).text = ContextUtils.getString(R.string.ScanModePop4VcselRapid)
                requireView().findViewById<TextView>(R.id.tvSelected_Mix_hd).text = ContextUtils.getString(R.string.ScanModePop4MixHD)
                requireView().findViewById<TextView>(R.id.layoutTracking).text = ContextUtils.getString(R.string.Tracking)
                requireView().findViewById<TextView>(R.id.tvSelected_FeatureTracking).text = ContextUtils.getString(R.string.FeatureTracking)
                requireView().findViewById<TextView>(R.id.tvSelected_MarkerTracking).text = ContextUtils.getString(R.string.MarkerTracking)
                requireView().findViewById<TextView>(R.id.tvSelected_GlobalMarker).text = ContextUtils.getString(R.string.GlobalMarker)
                requireView().findViewById<TextView>(R.id.tvSelected_MixTexture).text = ContextUtils.getString(R.string.RegTexture)
                requireView().findViewById<TextView>(R.id.layoutObjectType).text = ContextUtils.getString(R.string.ObjectType)
                notifyObjectTypeSelect(ScanObject.getEnum(curScanObjectInt))
                requireView().findViewById<TextView>(R.id.layoutTexture).text = ContextUtils.getString(R.string.ColorScanning)
                requireView().findViewById<TextView>(R.id.tvGlobalMarkerDesc).text = ContextUtils.getString(R.string.MarkerStep)
                requireView().findViewById<TextView>(R.id.btnEnterScan).text = ContextUtils.getString(R.string.EnterMarkerScan)
                requireView().findViewById<TextView>(R.id.tvInnerDiameter).text = ContextUtils.getString(R.string.MarkerInnerDiameter)
                requireView().findViewById<TextView>(R.id.tvGlobalMarkerInnerDiameter).text = ContextUtils.getString(R.string.MarkerInnerDiameter)
                requireView().findViewById<TextView>(R.id.layoutScanAccuracy).text = ContextUtils.getString(R.string.Accuracy)
                requireView().findViewById<TextView>(R.id.tvLineScanLargeObjectTitle).text = ContextUtils.getString(R.string.LargeObject)
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast).text = ContextUtils.getString(if(curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) R.string.HighSpeed else R.string.FullFieldHighSpeed)
                requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = when (curSurfaceType) {
                    ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> ContextUtils.getString(R.string.MixHDHigh)
                    ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> ContextUtils.getString(R.string.LineScanHigh)
                    ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> ContextUtils.getString(R.string.SpeckleHigh)
                    else -> ContextUtils.getString(R.string.FullFieldHigh)
                }
                // updateSelect redraws rows and posts a fit pass; the button sizes are then made
                // uniform for the new text.
                updateSelect()
                unifyScanModeButtonTextSize()
            }

            @JvmStatic
            fun onScanSettingBeansChanged(fragment: Pop4ScanSettingFragment, curScanSettingBeans: List<ScanSettingBean>) {
                if (curScanSettingBeans.isNotEmpty()) {
                    fragment.curSurfaceType = curScanSettingBeans[0].selectItemValue
                }
                if (curScanSettingBeans.size > 1) {
                    fragment.curScanModeInt = curScanSettingBeans[1].selectItemValue
                }
                if (curScanSettingBeans.size > 2) {
                    // Without fast-accuracy support, a non-line surface always records high
                    // accuracy.
                    fragment.curAccuracyModeInt = if (!fragment.isAccuracyFastSupport && !fragment.isParallelLineSurface()) {
                        AccuracyMode.HighAccuracyMode.ordinal
                    } else {
                        curScanSettingBeans[2].selectItemValue
                    }
                }
                if (curScanSettingBeans.size > 3) {
                    fragment.curScanObjectInt = curScanSettingBeans[3].selectItemValue
                }
                if (curScanSettingBeans.size > 4) {
                    fragment.curHasTextureColorInt = curScanSettingBeans[4].selectItemValue
                }

                // Only surface buttons listed in bean 0 are shown, with their titles; unknown
                // values are skipped.
                if (curScanSettingBeans.isNotEmpty()) {
                    val bean = curScanSettingBeans[0]
                    fragment.requireView().findViewById<FrameLayout>(R.id.layout_FullField).visibility = View.GONE
                    fragment.requireView().findViewById<FrameLayout>(R.id.layout_VcSel).visibility = View.GONE
                    fragment.requireView().findViewById<FrameLayout>(R.id.layout_MixHd).visibility = View.GONE
                    fragment.requireView().findViewById<FrameLayout>(R.id.layout_ParallelLine).visibility = View.GONE
                    for (item in bean.itemList) {
                        val txtViewId = when {
                            item.value == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal -> {
                                fragment.requireView().findViewById<FrameLayout>(R.id.layout_FullField).visibility = View.VISIBLE
                                R.id.tvSelected_FullField
                            }
                            item.value == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> {
                                fragment.requireView().findViewById<FrameLayout>(R.id.layout_VcSel).visibility = View.VISIBLE
                                R.id.tvSelected_Vcsel
                            }
                            item.value == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> {
                                fragment.requireView().findViewById<FrameLayout>(R.id.layout_MixHd).visibility = View.VISIBLE
                                R.id.tvSelected_Mix_hd
                            }
                            item.value == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> {
                                fragment.requireView().findViewById<FrameLayout>(R.id.layout_ParallelLine).visibility = View.VISIBLE
                                R.id.tvSelected_ParallelLine
                            }
                            else -> continue
                        }
                        fragment.requireView().findViewById<TextView>(txtViewId).text = ContextUtils.getString(item.titleStringId)
                    }
                    // Each select call below refreshes the panel, which reselects the first
                    // object, so the saved object is restored last.
                    fragment.selectSurfaceType(ScanSurfaceType.getEnum(bean.selectItemValue))
                    fragment.unifyScanModeButtonTextSize()
                }

                if (curScanSettingBeans.size > 1) {
                    val bean = curScanSettingBeans[1]
                    // Fills the opening mode only when initView did not already do so.
                    if (fragment.scanModeWhenScanSettingsOpened < 0) {
                        // Remember the scan mode that was active when the settings were opened.
                        fragment.scanModeWhenScanSettingsOpened = bean.selectItemValue
                    }
                    fragment.selectScanMode(ScanMode.getEnum(bean.selectItemValue))
                }
                if (curScanSettingBeans.size > 2) {
                    val bean = curScanSettingBeans[2]
                    fragment.selectAccuracy(if (!fragment.isAccuracyFastSupport && !fragment.isParallelLineSurface()) {
                        AccuracyMode.HighAccuracyMode
                    } else {
                        AccuracyMode.getEnum(bean.selectItemValue)
                    })
                }
                if (curScanSettingBeans.size > 3) {
                    val bean = curScanSettingBeans[3]
                    fragment.selectScanObject(ScanObject.getEnum(bean.selectItemValue))
                }
                if (curScanSettingBeans.size > 4) {
                    val bean = curScanSettingBeans[4]
                    // Color is locked on in texture mode and editable otherwise; other values
                    // change nothing.
                    if (bean.selectItemValue == ColorMode.NoColor.ordinal) {
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isChecked = false
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isClickable = true
                    } else if (bean.selectItemValue == ColorMode.Color.ordinal) {
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isChecked = true
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isClickable = (ScanMode.getEnum(
                            curScanSettingBeans[1].selectItemValue) != ScanMode.Texture
                                )

                    }
                }
                fragment.updateScanTemplateBtn()
            }

            @JvmStatic
            fun onConnectInfoChanged(fragment: Pop4ScanSettingFragment, connectInfo: ConnectInfo) {
                // Disconnects and reconnects of the same serial are ignored; a new serial reloads
                // the settings.
                if (connectInfo.isConnected) {
                    if (connectInfo.serialNum == fragment.curSerialNum) {
                        return
                    }
                    fragment.curSerialNum = connectInfo.serialNum
                    SharedEventHub.deviceSerialNum.value = connectInfo.serialNum
                    LogUtil.info("update new device scan settting serialNum:" + connectInfo.serialNum)

                    fragment.initData()
                }
            }
    }

    override fun getLayoutId() = R.layout.fragment_pop4_scan_setting

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return FragmentAnimations.create(context, transit, enter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun scheduleScanSettingPanelLayout() {
        // Runs after the current layout pass; fitScanSettingPanelLayout re-posts itself if still
        // unmeasured.
        requireView().findViewById<ScrollView>(R.id.layoutPointCloud).post(::fitScanSettingPanelLayout)
    }

    private fun syncLineScanPitchContentMargin() {
        val pitchContentLayout = requireView().findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent)
        val scanAccuracyContentMargin = (requireView().findViewById<LinearLayoutCompat>(R.id.layoutScanAccuracyContent)
            .layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
        // Uses the accuracy column's margin, then the tracking column's, then 130dp.
        val targetMarginStart = scanAccuracyContentMargin
            ?: (requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingContent)
                .layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
            ?: DisplayUtils.dpToPx(requireContext(), 130f)
        (pitchContentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = targetMarginStart
            pitchContentLayout.layoutParams = params
        }
    }

    private fun updateLineScanPitchSliderInteraction(isEnable: Boolean) {
        requireView().findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).let { slider ->
            slider.isEnabled = isEnable
            // A locked slider is drawn at 45% opacity.
            slider.alpha = if (isEnable) 1f else 0.45f
        }
    }

    // 清除平行直线跟踪选项的背景和内边距，高度改为自适应，并调整文字的起始边距和字体样式
    private fun styleParallelLineTrackingOption(layout: View, image: TextView) {
        layout.background = null
        layout.setPadding(0, 0, 0, 0)
        layout.layoutParams = layout.layoutParams.also {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        (image.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = (8 * resources.displayMetrics.density).toInt()
            image.layoutParams = params
        }
        image.setTypeface(image.typeface, Typeface.NORMAL)
    }

    private fun scanSettingTopBarWidthPx(): Int {
        // Example at density 2 with the bar hidden: 400px plus 240px gives 640px. With the bar
        // shown and no fixed width, two tabs give 576px plus 240px.
        val tabWidth = if (requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).layoutParams.width
                .takeIf { it > 0 }
                ?: DisplayUtils.dpToPx(requireContext(), if (tabCount == 1) 144f else 288f)
        } else {
            DisplayUtils.dpToPx(requireContext(), 200f)
        }
        return tabWidth + DisplayUtils.dpToPx(requireContext(), 120f)
    }

    private fun selectScanSettingType(index: ScanSettingType, isClick: Boolean = true) {
        requireView().findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
        // An unsupported global tab falls back to the Scan tab, keeping the same animation choice.
        if (index == ScanSettingType.GlobalMarkerScan && !isGlobalMarkerEnable) {
            selectScanSettingType(ScanSettingType.Scan, isClick)
            return
        }

        when (index) {
            ScanSettingType.Scan -> {
                requireView().findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnPointCloudTab)
                    .setTextColor(requireContext().getColor(R.color.red))
                requireView().findViewById<TextView>(R.id.btnGlobalMarkerTab)
                    .setTextColor(requireContext().getColor(R.color.colorCCC))
                requireView().findViewById<ScrollView>(R.id.layoutPointCloud).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutGlobalMarker).visibility = View.GONE

                // The indicator moves before current_index changes, because updateIndicator starts
                // from the old index.
                updateIndicator(0, isClick)
                current_index = 0
            }

            ScanSettingType.GlobalMarkerScan -> {
                requireView().findViewById<TextView>(R.id.tvOk).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnPointCloudTab)
                    .setTextColor(requireContext().getColor(R.color.colorCCC))
                requireView().findViewById<TextView>(R.id.btnGlobalMarkerTab)
                    .setTextColor(requireContext().getColor(R.color.red))
                requireView().findViewById<ScrollView>(R.id.layoutPointCloud).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layoutGlobalMarker).visibility = View.VISIBLE

                updateIndicator(1, isClick)
                current_index = 1
            }

            else -> {}
        }
    }

    /**
     * 选中扫描表面类型
     */
    internal fun selectSurfaceType(type: ScanSurfaceType) {
        // Every surface button and icon is cleared first, so only one stays marked.
        curSurfaceType = type.ordinal
        requireView().findViewById<ImageView>(R.id.ivSelected_StandardAccuracy).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSelected_HighAccuracy).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSelected_HighSpeed).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_FullField).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_VcSel).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_MixHd).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<FrameLayout>(R.id.layout_ParallelLine).setBackgroundResource(R.drawable.bg_object_type_noselect)
        requireView().findViewById<ImageView>(R.id.ivSelected_ParallelLine).visibility = View.GONE
        when (type) {
            ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_HighAccuracy).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_FullField)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = type.ordinal
            }

            ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_StandardAccuracy).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_VcSel)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = type.ordinal
            }

            ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_HighSpeed).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_MixHd)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = type.ordinal
            }

            ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_ParallelLine).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_ParallelLine)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = type.ordinal
            }

            else -> {}
        }
        updateSelect()
    }

    /**
     * 选中扫描精度
     */
    internal fun selectAccuracy(type: AccuracyMode) {
        // Both icons are cleared, then the chosen one is marked; other modes leave key 2
        // untouched.
        curAccuracyModeInt = type.ordinal
        requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
        requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
        when (type) {
            AccuracyMode.HighSpeedMode -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                settingMap[2] = AccuracyMode.HighSpeedMode.ordinal
            }

            AccuracyMode.HighAccuracyMode -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
            }
            else -> {}
        }
        updateSelect()
    }

    /**
     * 选中扫描模式
     */
    internal fun selectScanMode(mode: ScanMode) {
        // The four mode icons are cleared before one is marked; each branch also sets the rows
        // that depend on the mode.
        curScanModeInt = mode.ordinal
        requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
            .setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
        requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
        requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
        requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)

        when (mode) {
            ScanMode.Fecture -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                //隐藏选择框
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.Fecture.ordinal
            }
            ScanMode.Marker -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                //隐藏选择框
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.VISIBLE
                settingMap[1] = ScanMode.Marker.ordinal
            }
            ScanMode.Texture -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.Texture.ordinal
            }
            ScanMode.GlobalMarker -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)

                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.GlobalMarker.ordinal
                // Global marker reloads the frame project so the row shows whether a valid model
                // exists.
                initSelectFrameModelInfo()
                //进行刷新
                refreshGlobalMarkerSelectionRowVisibility(ScanMode.GlobalMarker.ordinal)
            }
            else -> {}
        }
        updateSelect()
    }

    /**
     * 判断是否显示全局标志点选择行
     */
    private fun shouldShowGlobalMarkerSelectionRow(scanModeInt: Int): Boolean {
        return scanModeInt == ScanMode.GlobalMarker.ordinal
    }

    /**
     * 是否拦截扫描设置的返回按钮
     */
    private fun shouldBlockSettingsBackForMissingGlobalMarker(): Boolean {
        // Falls back to the stored mode when the user made no choice.
        val selectedScanMode = settingMap[1] ?: SettingsStore.getScanMode()
        if (selectedScanMode != ScanMode.GlobalMarker.ordinal) {
            return false
        }
        return !hasValidGlobalMarkerSelection()
    }
    /**
     * The activity's back press takes the same path as the back arrow.
     */
    fun handleSettingExitFromBackButtonForActivityBack() {
        handleSettingExitFromBackButton()
    }
}
