package com.garvevo.revoscan.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ScrollView
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ColorMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanSettingType
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.FramePointSelectActivity
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.ScanTemplatelSelectDialog
import com.garvevo.revoscan.view.MultiInnerDiametersView
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import app.common.LogUtil
import app.common.SettingsStore
import app.display.DisplayUtils
import app.display.FileUtils2

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {

    private var currentIndex = 0

    private var globalMarkerInnerDiameters: Int? = null
    private var markerInnerDiameters: Int? = null

    // 当前选中的模型信息
    private var selectFrameModelInfo: ProjectInfoBean? = null

    var curSerialNum: String = ""

    var curSurfaceType: Int = 0

    var curHasTextureColorInt: Int = 0

    // 存放当前选择的索引
    private val settingMap = mutableMapOf<Int, Int>()

    /**
     * 是否存在可用于 Global Marker 的模型文件
     */
    private fun hasValidGlobalMarkerSelection(): Boolean {
        // Without a selected model there is nothing to use for Global Marker.
        val modelInfo = selectFrameModelInfo ?: return false
        NewCameraMgr.getInstance()
        val modelName = modelInfo.projectName
        val modelPath = ScanProjectBase.getProjectMkfPath(modelName)
        // A selection counts only if its project's mkf file exists on disk.
        return FileUtils2.fileExists(modelPath)
    }

    private var scanSettingPanelRevealPending = false
    private var cachedNonParallelPanelWidthPx: Int = 0
    private var cachedPanelWidthSerial: String? = null

    fun onRegisteredVoidEvent(v: Void?) = registerVoidObserver(this, v)

    fun onRegisteredProjectChanged(modelInfo: ProjectInfoBean) =
        registerProjectObserver(this, modelInfo)

    private fun initMarkerInnerDiameters() {
        // The stored state is applied before the change listener is attached, so restoring it
        // cannot run this listener and write back or refresh the template button.
        markerInnerDiameters = SettingsStore.getMarkerInnerDiameters()
        requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
            .setSelectedStates(markerInnerDiameters!!)

        requireView().findViewById<MultiInnerDiametersView>(R.id.innerDiameter)
            .setOnChanged {
                // Only plain marker diameters refresh the template button; global marker diameter
                // changes are stored and logged only.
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
                SettingsStore.setGlobalMarkerInnerDiameters(
                    requireView().findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter)
                        .getSelectedStates()
                )
                LogUtil.info("--........Global MarkerInnerDiameters..........changed..........")
            }
    }


    fun onBackButtonClicked(view: View) = handleBackButtonExitLambda(view)


    private fun handleBackExitClick(view: View?) {
        handleSettingExitFromBackButton()
    }

    private fun handleExitClick(view: View?) {
        handleSettingExit()
    }

    private fun handleSpeckleClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE)
    }

    private fun handleSpeckleStripeClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE)
    }

    private fun handleParallelLineSelect(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE)
    }

    private fun handleFectureModeClick(view: View?) {
        selectScanMode(ScanMode.Fecture)
    }

    private fun handleMarkerModeClick(view: View?) {
        selectScanMode(ScanMode.Marker)
    }

    private fun handleGlobalMarkerModeSelect(view: View?) {
        selectScanMode(ScanMode.GlobalMarker)
    }

    private fun handleTextureModeClick(view: View?) {
        selectScanMode(ScanMode.Texture)
    }

    private fun handleHighSpeedClick(view: View?) {
        selectAccuracy(AccuracyMode.HighSpeedMode)
    }

    private fun handleHighAccuracyClick(view: View?) {
        selectAccuracy(AccuracyMode.HighAccuracyMode)
    }

    private fun handleGlobalMarkerPickClick(view: View?) {
        // Picking from this button does not commit on confirm.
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

    private fun handleBackArrowClick(view: View?) {
        handleSettingExitFromBackButton()
    }

    private fun handleFirstScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    private fun handleSecondScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    private fun handleThirdScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    private fun handleFourthScanObjectClick(view: View) {
        getScanObjectWithViewTag(view)?.let { selectScanObject(it) }
    }

    private fun handleTextureColorChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val selectedIndex =
            if (isChecked) ColorMode.Color.ordinal else ColorMode.NoColor.ordinal
        // Key 4 of settingMap holds the texture color choice as a ColorMode ordinal, mirrored in
        // curHasTextureColorInt.
        settingMap[4] = selectedIndex
        curHasTextureColorInt = selectedIndex
        updateScanTemplateBtn()
    }

    private fun handleEmptyClick(view: View?) {
    }

    private fun handlePanelRevealReady() {
        // Layout fitting runs only while a panel reveal is still pending.
        if (scanSettingPanelRevealPending) {
            fitScanSettingPanelLayout()
        }
    }

    private fun handleScanTabClick(view: View?) {
        // currentIndex 0 is the Scan tab; clicking the active tab does nothing.
        if (currentIndex != 0) {
            selectScanSettingType(ScanSettingType.Scan)
            if (CommonConfig.isProcessPageOpened) {

            }
        }
    }

    private fun handleGlobalMarkerTabClick(view: View?) {
        // currentIndex 1 is the Global Marker tab; clicking it again does nothing.
        if (currentIndex != 1) {
            selectScanSettingType(ScanSettingType.GlobalMarkerScan)
        }
    }

    private fun handleTemplateClick(view: View) {
        val dialog = ScanTemplatelSelectDialog(
            0L,
            ScanTemplateCallback(this@Pop4ScanSettingFragment)
        )
        dialog.showDialog(view)
    }

    private fun handleSurfaceClick(view: View?) {
        selectSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE)
    }

    private fun isGlobalMarkerCreateFlowActive(): Boolean {
        // The create flow can only be active while the camera's pending flow code is "1".
        if (NewCameraMgr.getInstance().pendingFlowCode != "1") return false
        val activity = activity as? ScanActivity ?: return false
        val code2Session = activity.flowSession
        // A missing session counts as inactive; with a session, the flow is active for any state
        // other than 3.
        return code2Session?.let { it.state != 3 } == true
    }

    private fun isParallelLineSurface(): Boolean = curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal

    private fun launchGlobalMarkerPicker(commitOnConfirm: Boolean) {
        // The commit flag is set before the picker activity starts so it is already in place when
        // the picker opens.
        CommonConfig.globalMarkerPickerCommitOnConfirm = commitOnConfirm
        startActivity(Intent(requireContext(), FramePointSelectActivity::class.java))
    }

    private fun measureScanSettingDialogWidth(): Int {
        // The cached width belongs to one device serial; when the serial differs, the persisted
        // width for the current device is reloaded before any comparison.
        if (cachedPanelWidthSerial != curSerialNum) {
            cachedNonParallelPanelWidthPx = loadPersistedNonParallelPanelWidth()
            cachedPanelWidthSerial = curSerialNum
        }
        // A parallel-line panel is never narrower than the cached non-parallel width
        if (isParallelLineSurface()) {
            val contentWidth = measureScrollContentPanelWidth()
            val standardWidth = cachedNonParallelPanelWidthPx
            // A stored width of 0 means no non-parallel width is known yet, so the measured
            // content width is used on its own. Example: cached 520 px and content 480 px gives
            // 520 px.
            if (standardWidth > 0) return maxOf(standardWidth, contentWidth)
        }
        val fittedWidth = measureScrollContentPanelWidth()
        // Only non-parallel measurements become the cached and persisted reference, so a
        // parallel-line layout never changes the width it is compared against.
        if (!isParallelLineSurface()) {
            cachedNonParallelPanelWidthPx = fittedWidth
            persistNonParallelPanelWidth(fittedWidth)
        }
        return fittedWidth
    }

    private fun measureScanSettingLabelWidth(label: View): Int {
        // Measured without constraints so the label's natural single-pass width is returned.
        label.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return label.measuredWidth
    }

    private fun measureScrollContentPanelWidth(): Int {
        // UNSPECIFIED specs let the ScrollView report the full width its content wants, not a
        // width clipped by its parent.
        val parentWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val parentHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        requireView().findViewById<ScrollView>(R.id.layoutPointCloud)
            .measure(parentWidthSpec, parentHeightSpec)
        // The panel is never narrower than 400 dp in pixels, even when the measured content is
        // narrower.
        return finalizeScanSettingPanelWidth(
            maxOf(
                requireView().findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth,
                DisplayUtils.dpToPx(requireContext(), 400.0f)
            )
        )
    }

}
