package com.garvevo.revoscan.ui.fragment

import android.util.TypedValue
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import app.common.LogUtil
import app.common.SettingsStore
import app.core.ScanTemplateManager
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ScanTemplateInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import flow.FlowContext
import flow.session.FlowSession
import json.JsonParser

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {
    private val settingMap: MutableMap<Int, Int> = mutableMapOf()
    var curSurfaceType = 0
    var curScanModeInt = 0
    var curAccuracyModeInt = 0
    var curScanObjectInt = 0
    var curHasTextureColorInt = 0
    private var globalMarkerInnerDiameters: Int? = null
    private var selectFrameModelInfo: ProjectInfoBean? = null
    private var scanSettingLabelMarginsApplied: Boolean = false
    private var tabCount: Int = 0
    private var offset: Float = 0f
    private var current_index: Int = 0

    override fun registeObserver() {
        // While the workflow-exit flag is set, picker results are ignored, so neither the stored
        // frame project nor the labels change.
        viewModel.liveData_FramePointScanSelect.registerObserver(this) { selectFrameModelInfo ->
            if (CommonConfig.globalMarkerPickerFromWorkflowExit) {
                return@registerObserver
            }
            LogUtil.info("liveData_FramePointScanSelect============== projectName:${selectFrameModelInfo.projectName}")
            this.selectFrameModelInfo = selectFrameModelInfo
            SettingsStore.setFrameSubProjectPath(JsonParser().toJson(selectFrameModelInfo))
            refreshGlobalMarkerSelectionLabel()
            // This is a one-shot flag: it is cleared before leaving, so a later selection
            // refreshes the rows again instead of exiting.
            if (CommonConfig.globalMarkerPickerCommitOnConfirm) {
                CommonConfig.globalMarkerPickerCommitOnConfirm = false
                handleSettingExit()
                return@registerObserver
            }
            if (isParallelLineSurface()) {
                updateSelect()
            } else {
                // Key 1 of settingMap holds the scan mode picked on this page. Until one is
                // picked, the value loaded into curScanModeInt is used.
                val scanMode = settingMap[1] ?: curScanModeInt
                refreshGlobalMarkerSelectionRowVisibility(scanMode)
            }
        }
        viewModel.liveData_FullFieldMarkerDiameter.registerObserver(this) { globalMarkerInnerDiameters ->
            if (CommonConfig.globalMarkerPickerFromWorkflowExit) {
                return@registerObserver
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
            (activity as? ScanActivity)?.setFlowSession(FlowSession.create(flowContext))
            CommonConfig.scanSettingTabType = current_index
            NewCameraMgr.getInstance().currentProject = null
            NewCameraMgr.getInstance().previousProject = "1"
            SettingsStore.setSurfaceType(curSurfaceType)
            // Only a positive diameter is stored, so zero or a negative value keeps the earlier
            // stored value. FlowContext above still receives the raw value.
            if (globalMarkerInnerDiameters > 0) {
                SettingsStore.setGlobalMarkerInnerDiameters(globalMarkerInnerDiameters)
            }
            // Logged in hex, so a diameter of 40 appears as radius=0x28.
            LogUtil.info("[GMFLOW] picker persist surface=$curSurfaceType radius=0x${globalMarkerInnerDiameters.toString(16)}")
            // The confirmation is posted before the page closes.
            SharedEventHub.scanSettingConfirmed.postValue(true)
            closePage()
        }
        viewModel.disposeMarkerRingData.registerObserver(this) {
            // Cleared so the label margins are applied again for the reloaded strings.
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
            // Only the parallel-line surface uses the plain HighSpeed label. Every other surface
            // uses the full-field one.
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast).text = ContextUtils.getString(if(curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) R.string.HighSpeed else R.string.FullFieldHighSpeed)
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = when (curSurfaceType) {
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> ContextUtils.getString(R.string.MixHDHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> ContextUtils.getString(R.string.LineScanHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> ContextUtils.getString(R.string.SpeckleHigh)
                else -> ContextUtils.getString(R.string.FullFieldHigh)
            }
            // Sizes are unified after the new strings are set, because the fit is measured against
            // the current text.
            updateSelect()
            unifyScanModeButtonTextSize()
        }
    }

    private fun updateIndicator(positionIndex: Int, animated: Boolean) {
        LogUtil.info("==================updateIndicator, position = $positionIndex   current_index = $current_index , ${requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width}")
        // Each tab is width / tabCount wide, and tabCount must be set first: with 0 both positions
        // become infinite or NaN. For example, width 900 and 3 tabs give 300 per tab, so moving
        // from tab 0 to tab 2 goes from offset to 600 plus 1dp.
        val fromX = requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width * 1.0f / tabCount * current_index + offset
        val toX = requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).width * 1.0f / tabCount * positionIndex + DisplayUtils.dpToPx(requireContext(), 1F)
        LogUtil.info("==================updateIndicator, fromX = $fromX   toX = $toX")
        val translateAnimation = TranslateAnimation(fromX, toX, 0f, 0f)
        // fillAfter keeps the indicator at toX after the animation ends. With duration 0 it jumps
        // there at once.
        translateAnimation.fillAfter = true
        // current_index is not changed here, so the caller must update it after the move, or the
        // next animation starts from the old tab.
        translateAnimation.duration = if (animated) 300L else 0L
        requireView().findViewById<ImageView>(R.id.ivIndicator).startAnimation(translateAnimation)
    }

    fun selectScanObject(scanObject: ScanObject ) {
        LogUtil.info("1111111111111111111111111 ${scanObject.ordinal.toString()}")
        curScanObjectInt = scanObject.ordinal
        notifyObjectTypeSelect(scanObject)
        // Key 3 of settingMap holds the scan object.
        settingMap[3] = scanObject.ordinal
        updateScanTemplateBtn()
    }

    // Shrinks the scan mode buttons to one common text size at which every label fits.
    private fun unifyScanModeButtonTextSize() {
        val ids = intArrayOf(
            R.id.tvSelected_Mix_hd,
            R.id.tvSelected_Vcsel,
            R.id.tvSelected_FullField,
            R.id.tvSelected_ParallelLine,
        )
        val tvs = ids.map { requireView().findViewById<TextView>(it) }

        // Returns null when a button has no width yet, so nothing is applied.
        fun computeBest(): Float? {
            // Sizes are tried from 14sp down to 10sp in 0.5sp steps. A label that fits at no size
            // counts as 10sp. The smallest fit among all buttons wins: fits of 13 and 11.5 set
            // every button to 11.5.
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
                    // Measuring changes each view's paint size. apply() sets the final size
                    // afterwards.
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
                // Auto-size must be turned off, because TextView ignores setTextSize while
                // auto-size is enabled.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    it,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, best)
            }
        }

        val first = tvs.first()
        // Only the first button is checked, on the basis that all four are laid out in the same
        // pass. Before layout the widths are 0, so sizing waits for the next layout.
        if (!ViewCompat.isLaidOut(first) || first.isLayoutRequested) {
            first.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, b: Int,
                    oldL: Int, oldT: Int, oldR: Int, oldB: Int
                ) {
                    // The listener removes itself, so sizing runs only once per call.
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
        val info: ScanTemplateInfo? = ScanTemplateManager.findTemplate(SettingsStore.getScanTemplateName())
        LogUtil.info("1111111111111111111111111 $info")
        LogUtil.info("1111111111111111111111111 $curSurfaceType, $curScanModeInt, $curAccuracyModeInt, $curScanObjectInt, $curHasTextureColorInt")
        // Marker radius counts like the other settings, so changing only the marker marks the
        // template as modified. When no template is found, nothing is treated as changed.
        val changed = if (info != null) {
            info.surfaceType != curSurfaceType ||
                info.scanMode != curScanModeInt ||
                info.accuracyMode != curAccuracyModeInt ||
                info.scanObject != curScanObjectInt ||
                info.hasTextureColor != curHasTextureColorInt ||
                info.markerRadius != getCurMarkerRadius()
        } else {
            false
        }
        if (changed) {
            if (info != null) {
                // The "*" prefix marks a stored template that differs from the current settings.
                requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = "*" + info.name
            }
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text = ContextUtils.getString(R.string.Update)
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
        } else {
            if (info == null) {
                // With no stored template, "/" is shown and the button offers Add instead of
                // Update.
                requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = "/"
                requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).text = ContextUtils.getString(R.string.Add)
                return
            }
            requireView().findViewById<TextView>(R.id.tvSelectScanTemplate).text = info.name
            requireView().findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
        }
    }

}
