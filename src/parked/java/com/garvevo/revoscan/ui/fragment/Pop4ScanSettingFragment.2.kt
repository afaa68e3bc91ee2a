package com.garvevo.revoscan.ui.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.LogUtil
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.FileUtils2
import app.core.ScanTemplateManager
import app.livedata.SharedEventHub
import launcher.CoroutineLauncher
import store.MarkerFieldStore
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanSettingType
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.ScanViewClickListener
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.NewScanTemplateDialog
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import json.JsonParser

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {

    var curAccuracyModeInt = 0
    var curHasTextureColorInt = 0
    var curScanModeInt = 0
    var curScanObjectInt = 0
    private var current_index = 0
    private var globalMarkerInnerDiameters: Int? = null
    private var markerInnerDiameters: Int? = null
    private var selectFrameModelInfo: ProjectInfoBean? = null
    private var skipScanSettingUpdate = false
    var curSerialNum = ""
    private val settingMap: MutableMap<Int, Int> = LinkedHashMap()
    var curSurfaceType = 0

    /** 打开扫描设置面板时的扫描模式，用于退出时判定是否切换 */
    private var scanModeWhenScanSettingsOpened: Int = 0

    /** LINE_SCAN 打开设置前的预览 pitch / 大件开关（用于退出时判断是否真的改了） */
    private var lineScanPitchBaseline: Double = 0.0
    private var lineScanPitchProgress = 0

    private var lineScanLargeObjectBaseline: Boolean = false

    private fun handleSettingExit() {
        skipScanSettingUpdate = false
        // Setting key 1 holds the scan mode.
        var openedScanMode = scanModeWhenScanSettingsOpened
        // A negative snapshot means the mode was not captured on open; fall back to the stored
        // setting, or Marker without a view model.
        if (openedScanMode < 0) {
            openedScanMode = mViewModule?.getScanSetting(1, "") ?: ScanMode.Marker.ordinal
        }
        // settingMap holds only pending edits; no key 1 means the mode was not changed.
        val newScanMode = settingMap[1] ?: openedScanMode
        // Leaving global-marker mode drops the stored last marker so it is not reused in another
        // mode.
        if (openedScanMode == ScanMode.GlobalMarker.ordinal && newScanMode != ScanMode.GlobalMarker.ordinal) {
            MarkerFieldStore.lastMarkerName = ""
            MarkerFieldStore.lastMarkerData = null
            MarkerFieldStore.lastMarkerId = ""
            LogUtil.info(
                "[GMFS] settings confirm user active scanMode switch 2->$newScanMode" +
                    " CLEAR store marker fields (last user choice will be re-snapshotted)"
            )
        }
        var changed = false
        // Only on the Scan tab of a parallel-line surface.
        if (current_index == 0 && isParallelLineSurface()) {
            var prevMode = scanModeWhenScanSettingsOpened
            if (prevMode < 0) {
                prevMode = mViewModule?.getScanSetting(1, "") ?: ScanMode.Marker.ordinal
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
                // An empty manager name falls back to the project name published on the event hub.
                if (TextUtils.isEmpty(currentName)) {
                    currentName = SharedEventHub.currentProjectName().value
                }
                // A negative index means the manager has no surface yet; use the stored surface
                // type.
                val surfaceIndex = if (mgr.surfaceTypeIndex < 0) SettingsStore.getSurfaceType() else mgr.surfaceTypeIndex
                val lineScan = mgr.isParallelLine() ||
                    surfaceIndex == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
                val reset = if (lineScan && CoroutineLauncher.isLineScanModel(currentName) && !mgr.isScanDataReset()) {
                    mgr.resetScanData()
                } else {
                    false
                }
                // If the first reset did not run or returned false and data is still not reset,
                // resetScanData is tried again without the line-scan model check; changed takes
                // that result.
                changed = if (!reset && !mgr.isScanDataReset()) mgr.resetScanData() else reset
            }
        }
        val parallelLine = ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
        if (curSurfaceType == parallelLine.ordinal) {
            val layoutLargeObject = requireView().findViewById<RelativeLayout>(R.id.layoutLineScanLargeObject)
            if (layoutLargeObject.visibility == View.VISIBLE) {
                val checked = requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked
                // Unchecked removes the key instead of storing false.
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
                val pitch = lineScanPitchProgress / 100.0
                // Progress is in hundredths, so progress 150 gives pitch 1.5; the 0.001 tolerance
                // keeps division noise from counting as a change.
                val pitchChanged = Math.abs(pitch - lineScanPitchBaseline) > 0.001
                val largeObjectChanged =
                    requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked != lineScanLargeObjectBaseline
                if (pitchChanged || largeObjectChanged) {
                    val mgr = NewCameraMgr.getInstance()
                    if (CoroutineLauncher.isLineScanModel(mgr.projectName) && mgr.surfaceType == parallelLine) {
                        val appliedPitch = NewCameraMgr.normalizePreviewPointPitch(pitch)
                        if (mgr.isParallelLine() && CoroutineLauncher.isLineScanModel(mgr.projectName)) {
                            // The project is saved only when scan info is available; otherwise
                            // only the preview below is updated.
                            val savedPitch = NewCameraMgr.normalizePreviewPointPitch(appliedPitch)
                            val scanInfo = ScanProjectSdkProcessor.getScanInfo()
                            if (scanInfo != null) {
                                scanInfo.scanPreviewPointPitch = savedPitch
                                ScanProjectSdkProcessor.setScanInfo(scanInfo)
                                ScanProjectSdkProcessor.saveProject()
                                LogUtil.info("[LineScanAccept][E3] persist previewPointPitch=$savedPitch (settings/project)")
                            }
                        }
                        // Without a scan manage there is no renderer to update, so only the
                        // project keeps the pitch.
                        if (!ScanManageSdkProcessor.hasScanManage()) {
                            LogUtil.info("[LineScanAccept][E3] settings apply previewPointPitch=$appliedPitch (project only, scanPtr=0)")
                        } else {
                            if (CoroutineLauncher.isLineScanModel(mgr.projectName) && mgr.surfaceType == parallelLine) {
                                val syncedPitch = NewCameraMgr.normalizePreviewPointPitch(appliedPitch)
                                ScanManageSdkProcessor.setLineScanPreviewPointPitch(syncedPitch)
                                ScanManageSdkProcessor.syncLineScanVolumePreviewToRenderer()
                                if (ScanManageSdkProcessor.hasScanManage()) {
                                    ScanManageSdkProcessor.forceUpdatePointCloud()
                                } else {
                                    LogUtil.warn("[FusionGuard] lineScanSyncPreviewPointPitchAfterSettingsApply skip forceUpdate: no scan manage")
                                }
                                val pitchInfo = ScanManageSdkProcessor.getLineScanPreviewPointPitch()
                                // The pitch query returns at least pitch and weight max; shorter
                                // or null results are not logged.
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
                    // Baselines move only when a change was applied, so exiting again with the
                    // same values applies nothing.
                    lineScanPitchBaseline = pitch
                    lineScanLargeObjectBaseline = requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked
                }
            }
        }
        // Switching onto the Scan tab ends any pending create flow and counts as a change.
        if (CommonConfig.scanSettingTabType != current_index && current_index == 0) {
            NewCameraMgr.getInstance().pendingPath = null
            NewCameraMgr.getInstance().scanState = ""
            changed = true
        }
        // The tab is recorded before the branches because the picker path below returns early.
        CommonConfig.scanSettingTabType = current_index
        if (current_index == 0) {
            // A pending mode edit wins over the stored mode.
            if ((settingMap[1] ?: SettingsStore.getScanMode()) == ScanMode.GlobalMarker.ordinal) {
                if (!hasValidGlobalMarkerSelection()) {
                    LogUtil.info("[GMFLOW] settings confirm\u2192picker (no valid last marker)")
                    launchGlobalMarkerPicker(true)
                    // Early return leaves settingMap unapplied, posts no change or close event and
                    // keeps scanSettingOpened set, so the panel stays open behind the picker.
                    return
                }
                dealUseMkfToScanCloud()
            } else {
                val markerInnerDiameterView = requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter)
                // A hidden diameter row is not compared. A null snapshot never equals the stored
                // Int, so it always counts as a change.
                if (markerInnerDiameterView.visibility == View.VISIBLE) {
                    val diameter = SettingsStore.getMarkerInnerDiameter()
                    if (markerInnerDiameters != diameter) {
                        changed = true
                    }
                }
                NewCameraMgr.getInstance().pendingPath = null
                NewCameraMgr.getInstance().scanState = ""
                if (isParallelLineSurface()) {
                    SettingsStore.setParallelLineSelection("")
                }
            }
        } else if (current_index == 1) {
            val diameter = SettingsStore.getGlobalMarkerInnerDiameter()
            if (globalMarkerInnerDiameters != diameter) {
                changed = true
            }
        }
        // Only keys whose value differs from the current setting are written; with no view model
        // the current value reads as 0.
        for ((key, value) in settingMap) {
            val current = mViewModule?.getScanSetting(key, "") ?: 0
            if (current != value) {
                mViewModule?.setScanSetting(key, value)
                LogUtil.info("==================applyScanSetting, $key, $value")
                changed = true
            }
        }
        if (changed && !skipScanSettingUpdate) {
            SharedEventHub.scanSettingChanged.postValue(null)
        }
        // Order matters: clear the open flag and post the close event before closing, then reset
        // the tab index for the next open.
        CommonConfig.scanSettingOpened = false
        SharedEventHub.scanSettingClosed.postValue(null)
        closePage()
        current_index = 0
    }

    /**
     * Settings tab init: logs the global-marker flow state and always starts on the Scan tab.
     */
    private fun initViewLambda29(fragment: Pop4ScanSettingFragment) {
        // Scan state "1" marks the global-marker create flow, as set by the create button.
        val createFlow = NewCameraMgr.getInstance().scanState == "1"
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
        CoroutineLauncher.checkSerial(fragment.curSerialNum)

        // Always opens on the Scan tab, whatever tab type was stored before.
        fragment.selectScanSettingType(ScanSettingType.Scan, false)
        CommonConfig.scanSettingTabType = ScanSettingType.Scan.ordinal
    }

    /** Enters scan state "1", signals it and closes the panel. */
    private fun initViewLambda6(fragment: Pop4ScanSettingFragment, v: View?) {
        // The tab is recorded before the create flow starts so the flow knows which tab launched
        // it.
        CommonConfig.scanSettingTabType = fragment.current_index
        NewCameraMgr.getInstance().pendingPath = null
        NewCameraMgr.getInstance().scanState = "1"
        SharedEventHub.enterCreateFlow.postValue(true)
        fragment.closePage()
    }

    /** Update-scan-template button: saves the current settings into the selected template, or asks for a new one. */
    private fun initViewLambda8(fragment: Pop4ScanSettingFragment, v: View?) {
        val selectId = SettingsStore.getUseScanTemplateId()
        val selectTemplate = ScanTemplateManager.findTemplateById(selectId)

        if (selectTemplate == null) {
            // With no selected template, the current settings are saved as a new one through the
            // dialog.
            NewScanTemplateDialog(
                fragment.requireContext(), "", Pop4ScanSettingFragment.ScanTemplateSavedCallback(
                    fragment
                )
            ).show()
        } else {
            selectTemplate.editTime = System.currentTimeMillis()
            selectTemplate.accuracyMode = fragment.curAccuracyModeInt
            selectTemplate.scanMode = fragment.curScanModeInt
            selectTemplate.scanObject = fragment.curScanObjectInt
            selectTemplate.hasTextureColor = fragment.curHasTextureColorInt
            selectTemplate.surfaceType = fragment.curSurfaceType
            selectTemplate.markerRadius = fragment.getCurMarkerRadius()

            ScanTemplateManager.updateTemplate(selectTemplate)
            // Once saved, the template matches the panel, so the update button is hidden.
            fragment.requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE

            fragment.requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = selectTemplate.name
        }
    }

    // Panel width stored per device serial; 0 means nothing stored.
    private fun loadPersistedNonParallelPanelWidth(): Int {
        // Without a serial there is no key, so report nothing stored.
        if (curSerialNum.isEmpty()) return 0
        return panelWidthPrefs().getInt("w_$curSerialNum", 0)
    }

    private fun persistNonParallelPanelWidth(w: Int) {
        // Empty serials and non-positive widths are ignored, so 0 keeps meaning nothing stored.
        if (curSerialNum.isEmpty() || w <= 0) return
        panelWidthPrefs().edit().putInt("w_$curSerialNum", w).apply()
    }

    private fun handleSettingExitFromBackButton() {
        // In the create flow, back asks before leaving; confirming clears the flow and closes
        // without applying settingMap.
        if (isGlobalMarkerCreateFlowActive()) {
            val exitDialog = ConfirmDialog(requireContext())
            exitDialog.setTitle(ContextUtils.getString(R.string.GlobalMarkerExitCreateFlowConfirmTitle))
            exitDialog.setMessage("")
            exitDialog.setNegtiveButton(ContextUtils.getString(R.string.Cancel), ScanViewClickListener(4))
            exitDialog.setPositiveButton(ContextUtils.getString(R.string.Confirm), object : ConfirmDialog.OnPositiveButtonClickLisener {
                override fun onPositiveButtonClick() {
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
        // Back is refused while global-marker mode has no marker selected.
        if (shouldBlockSettingsBackForMissingGlobalMarker()) {
            App.getCurrentInstance()?.showShortToast(R.string.SelectExistingMarker)
            return
        }
        dismissSettingsPanelWithoutApply()
    }

    private fun initSelectFrameModelInfo() {
        val selectFrameModelPath = SettingsStore.getFrameSubProjectPath()
        if (!TextUtils.isEmpty(selectFrameModelPath)) {
            // On a parse failure the earlier value is kept; the log below runs either way.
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
                // A selection whose project marker file is missing is dropped.
                val exist = FileUtils2.fileExists(mkfPath)
                if (!exist) {
                    selectFrameModelInfo = null
                    return
                }
            }
        }
    }

}
