/*
 * Runs the scan-settings panel, which has two tabs: one for point cloud settings (accuracy,
 * tracking mode, object type and color) and one for creating a global marker. Each choice is kept
 * in settingMap under keys 0 to 3 and copied into the cur*Int fields. updateSelect then recomputes
 * which options may be shown, and updateScanTemplateBtn compares the choices with the stored scan
 * template. Saved values arrive asynchronously: ScanSettingListLoader fills the view model, and
 * the observer set in registeObserver hands the list to onScanSettingsLoaded. On confirm,
 * handleSettingExit applies every entry that differs from the view model's stored value and may
 * post scanSettingChanged; the back path closes without applying anything.
 */
package com.garvevo.revoscan.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import anim.FragmentAnimations

import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ScanSettingBean
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ColorMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSettingType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.FramePointSelectActivity
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.ui.dialog.NewScanTemplateDialog
import com.garvevo.revoscan.ui.dialog.ScanTemplatelSelectDialog
import com.garvevo.revoscan.view.MultiInnerDiametersView
import com.garvevo.revoscan.vm.ScanSettingViewModule

import app.common.LogUtil
import app.common.SettingsStore

import launcher.CoroutineLauncher
import device.DeviceModels

import app.util.DelayUtil

import app.livedata.SharedEventHub

import flow.FlowContext
import flow.FlowSession

import com.google.gson.Gson

import kotlin.math.max

import app.scanpanel.jobs.ScanSettingListLoader

import app.core.ScanTemplateManager

import app.display.DeviceModel
import app.display.DisplayUtils
import app.display.FileUtils
import app.display.ContextUtils

class ScanSettingFragment :
    BaseVmFragment<ScanSettingViewModule>() {
    /**
     * Index of the visible tab: 0 for point cloud, 1 for global marker. selectScanSettingType sets
     * it, updateIndicator uses it as the animation's start slot, and the exit paths copy it into
     * CommonConfig.scanSettingTabType.
     */
    private var current_index = 0
    /**
     * Number of equal slots the title width is divided into when positioning the tab indicator.
     */
    private val tabCount: Int = 2
    /**
     * Added to the indicator's start position in updateIndicator; nothing in this class assigns
     * it, so it stays 0.0f.
     */
    private var offset = 0.0f
    /**
     * Serial number of the connected device, or empty when the hub has none. Device model lookups
     * use it, and onConnectInfoChanged compares incoming serials against it.
     */
    internal var curSerialNum = ""
    /**
     * Set in initData from the device model. The Global marker tracking option is shown only when
     * this is true and high accuracy is selected.
     */
    private var isGlobalMarkerEnable = false
    /**
     * Marker inner diameter read when the panel opened. handleSettingExit compares the stored
     * value against it to decide on a restart; null always counts as changed.
     */
    private var markerInnerDiameters: Int? = null
    /**
     * Global marker inner diameter read when the panel opened, or the radius last delivered by
     * onGlobalMarkerInnerDiametersChanged. handleSettingExit compares the stored value against it
     * while the global marker tab is active.
     */
    private var globalMarkerInnerDiameters: Int? = null
    /**
     * Chosen global marker project, parsed from JSON in SettingsStore. initSelectFrameModelInfo
     * sets it to null when its mkf file no longer exists, and hasValidGlobalMarkerSelection
     * re-checks the file on every call.
     */
    private var selectFrameModelInfo: ProjectInfoBean? = null
    // Set once the selected marker was applied, so no settings-changed event is posted on exit
    private var skipScanSettingUpdate = false
    // Snapshot of selected settings
    private val settingMap = mutableMapOf<Int, Int>()
    /**
     * These four mirror the current selection. updateScanTemplateBtn compares them with the
     * template, and onScanTemplateClick copies them into it.
     */
    internal var curAccuracyModeInt = 0
    internal var curScanModeInt = 0
    internal var curScanObjectInt = 0
    internal var curHasTextureColorInt = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_setting
    }

    /**
     * Called at setup and again from onConnectInfoChanged when a different device connects. The
     * settings list loads asynchronously, so the widgets are filled later by onScanSettingsLoaded,
     * not here.
     */
    override fun initData() {
        initMarkerInnerDiameters()
        initSelectFrameModelInfo()
        curSerialNum = SharedEventHub.getCurrentSerialNum().value ?: ""
        mViewModule?.let {
            // The loader runs in the view model's scope, so the load is cancelled with the view
            // model rather than with this view.
            it.viewModelScope.launch { ScanSettingListLoader(it, curSerialNum).load() }
        }
        refreshGlobalMarkerSelectionLabel()
        // Computed after the label refresh. Only updateSelect reads it, so its order relative to
        // the label does not matter.
        isGlobalMarkerEnable = DelayUtil.isSupported(DeviceModels.getDeviceModel(curSerialNum))

        view!!.findViewById<RelativeLayout>(R.id.settingTitleLayout).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        // Shown when no stored template id matches. The loop below replaces it with the template
        // name when one matches.
        view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = "/"
        var isSelected = false
        val selectScanTemplateId = SettingsStore.getUseScanTemplateId()
        // Iterates a copy of the manager's template list rather than the live list.
        val templates = ArrayList(ScanTemplateManager.INSTANCE.templates)
        for (template in templates) {
            if (template.id == selectScanTemplateId) {
                isSelected = true
                view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = template.name
                break
            }
        }

        if (isSelected) {
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
        } else {
            // The stored template id is overwritten with 0L when it matches no template. Later
            // findTemplateById lookups in this class therefore use 0L.
            SettingsStore.setUseScanTemplateId(0L)
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate)
                .setText(ContextUtils.getString(R.string.Add))
        }
    }

    /**
     * Wires every control. Tapping the root layout acts like the back arrow, while the empty
     * listener on layoutDialog consumes taps inside the dialog, so they never reach the root and
     * close the panel.
     */
    override fun initView(rootView: View) {
        ContextUtils.applyLanguage(context)
        updateTextLanguage()
        // Cleared again by both dismissSettingsPanelWithoutApply and handleSettingExit.
        CommonConfig.scanSettingOpened = true

        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { handleSettingExitFromBackButton() }
        view!!.findViewById<TextView>(R.id.tvOk).setOnClickListener { handleSettingExit() }
        view!!.findViewById<ConstraintLayout>(R.id.layoutRoot).setOnClickListener { handleSettingExitFromBackButton() }
        view!!.findViewById<LinearLayout>(R.id.layoutDialog).setOnClickListener { }
        view!!.findViewById<TextView>(R.id.btnPointCloudTab).setOnClickListener { onPointCloudTabClick() }
        view!!.findViewById<TextView>(R.id.btnGlobalMarkerTab).setOnClickListener { onGlobalMarkerTabClick() }
        view!!.findViewById<TextView>(R.id.btnEnterScan).setOnClickListener { onCreateFlowConfirmClick() }
        view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).setOnClickListener {
            val dialog = ScanTemplatelSelectDialog(0L, ScanTemplateSelectedCallback(this))
            dialog.showDialog(it)
        }
        // The same button adds a template or updates it; updateScanTemplateBtn chooses its label
        // and visibility.
        view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).setOnClickListener { onScanTemplateClick() }
        view!!.findViewById<FrameLayout>(R.id.layout_HighAccuracy)
            .setOnClickListener { selectAccuracyMode(AccuracyMode.HighAccuracyMode) }
        view!!.findViewById<FrameLayout>(R.id.layout_StandardAccuracy)
            .setOnClickListener { selectAccuracyMode(AccuracyMode.FastMode) }
        view!!.findViewById<FrameLayout>(R.id.layout_HighSpeed)
            .setOnClickListener { selectAccuracyMode(AccuracyMode.HighSpeedMode) }
        view!!.findViewById<LinearLayout>(R.id.layout_FeatureTracking)
            .setOnClickListener { selectScanMode(ScanMode.Fecture) }
        view!!.findViewById<LinearLayout>(R.id.layout_MarkerTracking)
            .setOnClickListener { selectScanMode(ScanMode.Marker) }
        view!!.findViewById<LinearLayout>(R.id.layout_GlobalMarker)
            .setOnClickListener { selectScanMode(ScanMode.GlobalMarker) }
        // Passes false, so choosing a marker only refreshes the label and does not confirm and
        // close the panel.
        view!!.findViewById<ImageView>(R.id.btnChangeGlobalMarger).setOnClickListener { launchGlobalMarkerPicker(false) }
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1)
            .setOnClickListener { getScanObjectWithViewTag(it)?.let { scanObject -> selectScanObject(scanObject) } }
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2)
            .setOnClickListener { getScanObjectWithViewTag(it)?.let { scanObject -> selectScanObject(scanObject) } }
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3)
            .setOnClickListener { getScanObjectWithViewTag(it)?.let { scanObject -> selectScanObject(scanObject) } }
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4)
            .setOnClickListener { getScanObjectWithViewTag(it)?.let { scanObject -> selectScanObject(scanObject) } }
        // Android also fires this listener when isChecked is changed in code, so
        // onScanSettingsLoaded writes settingMap[3] through this path, but only when the switch
        // state actually changes.
        view!!.findViewById<Switch>(R.id.swColor).setOnCheckedChangeListener { button, isChecked ->
            onColorSwitchChanged(button, isChecked)
        }

        // Posted with a delay rather than run here. It switches to the Scan tab with no animation;
        // scanSettingTabType keeps the tab in use, which handleSettingExit compares against. Both
        // posts are skipped when App.currentInstance is null.
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed({ resetToScanSettingType() }, 50L)
        }

        if (App.currentInstance != null) {
            // alignLayoutMargins reads the laid-out widths of the labels, so it is posted after
            // the first layout rather than run during setup.
            BaseApplication.instance.mainHandler?.postDelayed({ alignLayoutMargins() }, 300L)
        }

        // Match the dialog width to the measured point cloud panel
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the scroll view report its natural width without being constrained
        // by the parent.
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth =
            view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth
        val layoutParams = view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams
        if (layoutParams != null) {
            // For example, a panel that measures 900 px wide makes the dialog 900 px wide.
            layoutParams.width = measuredWidth
            view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams = layoutParams
        }
    }

    /**
     * The check prevents an indicator animation from the current slot to the same slot when the
     * tab is already showing.
     */
    fun onPointCloudTabClick() {
        if (current_index != 0) {
            selectScanSettingType(ScanSettingType.Scan)
            val isProcessPageOpened = CommonConfig.isProcessPageOpened
        }
    }

    /**
     * Same guard as the point cloud tab, for index 1.
     */
    fun onGlobalMarkerTabClick() {
        if (current_index != 1) {
            selectScanSettingType(ScanSettingType.GlobalMarkerScan)
        }
    }

    /**
     * Starts global marker creation: saves the tab, clears any chosen frame point path, sets
     * flowMode to "1", posts framePointCreateMode true and closes. It bypasses handleSettingExit,
     * so settingMap is not applied here.
     */
    fun onCreateFlowConfirmClick() {
        CommonConfig.scanSettingTabType = current_index
        NewCameraMgr.getInstance().selectedFramePointPath = null
        NewCameraMgr.getInstance().flowMode = "1"
        SharedEventHub.framePointCreateMode.postValue(true)
        closePage()
    }

    /**
     * With no matching template, opens the naming dialog with an empty default name. Otherwise it
     * overwrites the template with the current values, with surfaceType fixed at 0 and
     * markerRadius taken from the stored marker diameter, saves it, and shows the plain name
     * without the modified star.
     */
    fun onScanTemplateClick() {
        val scanTemplate = ScanTemplateManager.INSTANCE.findTemplateById(SettingsStore.getUseScanTemplateId())
        if (scanTemplate == null) {
            NewScanTemplateDialog(requireContext(), "", ScanTemplateNameCallback(this)).show()
        } else {
            scanTemplate.editTime = System.currentTimeMillis()
            scanTemplate.accuracyMode = curAccuracyModeInt
            scanTemplate.scanMode = curScanModeInt
            scanTemplate.scanObject = curScanObjectInt
            scanTemplate.hasTextureColor = curHasTextureColorInt
            scanTemplate.surfaceType = 0
            scanTemplate.markerRadius = getCurMarkerRadius()
            ScanTemplateManager.INSTANCE.updateTemplate(scanTemplate)
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = scanTemplate.name
        }
    }

    /**
     * Reads the stored value that the innerDiameter view's change listener writes, so it reflects
     * the latest selection even before exit.
     */
    internal fun getCurMarkerRadius(): Int {
        return SettingsStore.getMarkerInnerDiameters()
    }

    /**
     * Sets static labels only. The accuracy option titles are left to onScanSettingsLoaded, which
     * takes them from the loaded items.
     */
    private fun updateTextLanguage() {
        // Point Cloud Tab
        view!!.findViewById<TextView>(R.id.btnPointCloudTab).setText(ContextUtils.getString(R.string.Fused))
        // Global Marker Tab
        view!!.findViewById<TextView>(R.id.btnGlobalMarkerTab).setText(ContextUtils.getString(R.string.GlobalMarker))

        // Accuracy Layout
        view!!.findViewById<TextView>(R.id.layoutAccuracy).setText(ContextUtils.getString(R.string.Accuracy))
        // Tracking Layout
        view!!.findViewById<TextView>(R.id.layoutTracking).setText(ContextUtils.getString(R.string.Tracking))
        // Object Type Layout
        view!!.findViewById<TextView>(R.id.layoutObjectType).setText(ContextUtils.getString(R.string.ObjectType))
        // Texture Layout
        view!!.findViewById<TextView>(R.id.layoutTexture).setText(ContextUtils.getString(R.string.ColorScanning))

        view!!.findViewById<TextView>(R.id.tvSelected_FeatureTracking).setText(ContextUtils.getString(R.string.FeatureTracking))
        view!!.findViewById<TextView>(R.id.tvSelected_MarkerTracking).setText(ContextUtils.getString(R.string.MarkerTracking))
        view!!.findViewById<TextView>(R.id.tvSelected_GlobalMarker).setText(ContextUtils.getString(R.string.GlobalMarker))
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerDesc).setText(ContextUtils.getString(R.string.MarkerStep))
        view!!.findViewById<TextView>(R.id.btnEnterScan).setText(ContextUtils.getString(R.string.EnterMarkerScan))
        view!!.findViewById<TextView>(R.id.tvInnerDiameter).setText(ContextUtils.getString(R.string.MarkerInnerDiameter))
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerInnerDiameter).setText(ContextUtils.getString(R.string.MarkerInnerDiameter))

        view!!.findViewById<TextView>(R.id.tvOutdoorTips).setText(ContextUtils.getString(R.string.ScanSettingOutdoorFilter))
    }

    /**
     * Marks one accuracy option, records it under key 0 and recomputes dependent options. For a
     * value outside the three handled cases nothing is highlighted, and settingMap[0] keeps its
     * earlier value, which updateSelect then copies back into curAccuracyModeInt.
     */
    fun selectAccuracyMode(accuracyMode: AccuracyMode) {
        // This write is temporary: updateSelect overwrites curAccuracyModeInt from settingMap[0].
        curAccuracyModeInt = accuracyMode.ordinal
        // Reset all accuracy modes (High, Standard, and Speed)
        view!!.findViewById<ImageView>(R.id.ivSelected_StandardAccuracy).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSelected_HighAccuracy).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSelected_HighSpeed).visibility = View.GONE

        // Reset all backgrounds for the accuracy modes
        view!!.findViewById<FrameLayout>(R.id.layout_HighAccuracy).setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<FrameLayout>(R.id.layout_StandardAccuracy).setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<FrameLayout>(R.id.layout_HighSpeed).setBackgroundResource(R.drawable.bg_object_type_noselect)

        // Set the selected state for the chosen accuracy mode
        when (accuracyMode) {
            AccuracyMode.HighAccuracyMode -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_HighAccuracy).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.layout_HighAccuracy).setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = accuracyMode.ordinal
            }

            AccuracyMode.FastMode -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_StandardAccuracy).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.layout_StandardAccuracy).setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = accuracyMode.ordinal
            }

            AccuracyMode.HighSpeedMode -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_HighSpeed).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.layout_HighSpeed).setBackgroundResource(R.drawable.bg_object_type_selected)
                settingMap[0] = accuracyMode.ordinal
            }

            else -> {
            }
        }

        updateSelect()
    }

    /**
     * Central recompute, called after every accuracy or mode change and after a language change.
     * Accuracy decides which tracking rows are visible and may force a scan mode. The object slots
     * are then rebuilt from the view model for the accuracy and mode pair, and the first listed
     * object is selected. This replaces any earlier object choice, so callers that need another
     * object must call selectScanObject afterwards.
     */
    private fun updateSelect() {
        // Falls back to 0 when no accuracy has been recorded yet.
        curAccuracyModeInt = settingMap[0] ?: 0
        when (curAccuracyModeInt) {
            AccuracyMode.HighAccuracyMode.ordinal -> {
                view!!.findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.VISIBLE
                if (isGlobalMarkerEnable) {
                    view!!.findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.VISIBLE
                    // A scan mode not yet recorded is treated as feature tracking for the row
                    // visibility check.
                    var scanTab = settingMap[1] ?: ScanMode.Fecture.ordinal
                    // Re-reads the stored marker, so a marker file deleted since the last read
                    // clears the selection before the label is refreshed.
                    if (scanTab == ScanMode.GlobalMarker.ordinal) {
                        initSelectFrameModelInfo()
                    }
                    refreshGlobalMarkerSelectionRowVisibility(scanTab)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                }
            }

            AccuracyMode.FastMode.ordinal -> {
                view!!.findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE

                // Under FastMode a stored scan mode of 2 is replaced with feature tracking, and
                // the checkmarks are updated to match. Other modes are kept.
                if (settingMap[1] == 2) {
                    view!!.findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
                        .setImageResource(R.drawable.ic_scan_setting_selected)
                    view!!.findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
                        .setImageResource(R.drawable.ic_scan_setting_noselect)
                    view!!.findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
                        .setImageResource(R.drawable.ic_scan_setting_noselect)
                    settingMap[1] = ScanMode.Fecture.ordinal
                }
            }

            AccuracyMode.HighSpeedMode.ordinal -> {
                view!!.findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                // High speed also hides the marker diameter row; the other accuracy cases leave it
                // as selectScanMode set it.
                view!!.findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE

                view!!.findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
                    .setImageResource(R.drawable.ic_scan_setting_selected)
                view!!.findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
                    .setImageResource(R.drawable.ic_scan_setting_noselect)
                view!!.findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
                    .setImageResource(R.drawable.ic_scan_setting_noselect)
                // High speed always forces feature tracking, discarding any tracking choice made
                // under another accuracy.
                settingMap[1] = ScanMode.Fecture.ordinal
            }
        }

        // Object Type Layout
        curScanModeInt = settingMap[1] ?: 0
        // Only the first four items fill slots; later items match no branch and are skipped. An
        // empty list hides all slots and selects ScanObject.getEnum(0).
        val setting = mViewModule!!.buildObjectSetting(curAccuracyModeInt, curScanModeInt)
        var objectTypeList = setting.itemList
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.GONE
        var curScanObjectValue = 0

        var index = 0
        for (objectType in objectTypeList) {
            when (index) {
                0 -> {
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.VISIBLE
                    // The ScanObject is stored as a tag keyed by the slot's own id, which
                    // getScanObjectWithViewTag reads back with the same key.
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1).setTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1).id, ScanObject.getEnum(objectType.value))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_1).setText(ContextUtils.getString(objectType.titleStringId))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_1).requestLayout()
                    // Only the first item records its value, so the first listed object becomes
                    // the default selection.
                    curScanObjectValue = objectType.value
                }

                1 -> {
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.VISIBLE
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2).setTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2).id, ScanObject.getEnum(objectType.value))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_2).setText(ContextUtils.getString(objectType.titleStringId))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_2).requestLayout()
                }
                2 -> {
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.VISIBLE
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3).setTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3).id, ScanObject.getEnum(objectType.value))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_3).setText(ContextUtils.getString(objectType.titleStringId))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_3).requestLayout()
                }
                3 -> {
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.VISIBLE
                    view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4).setTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4).id, ScanObject.getEnum(objectType.value))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_4).setText(ContextUtils.getString(objectType.titleStringId))
                    view!!.findViewById<TextView>(R.id.tv_ScanObject_4).requestLayout()
                }
            }
            index++
        }
        // With items [A, B], A is selected here. onScanSettingsLoaded restores the loaded object
        // because its selectScanObject call comes after both updateSelect passes.
        selectScanObject(ScanObject.getEnum(curScanObjectValue))

        updateScanTemplateBtn()

        // Widen the dialog when the point cloud panel no longer fits
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measure(widthMeasureSpec, heightMeasureSpec)
        // Here the dialog only grows. initView sets it to the measured width unconditionally.
        if (view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth
            > view!!.findViewById<LinearLayout>(R.id.layoutDialog).width
        ) {
            val measuredWidth =
                view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth
            val layoutParams = view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams
            if (layoutParams != null) {
                layoutParams.width = measuredWidth
                view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams = layoutParams
            }

        }
    }

    /**
     * curScanObjectInt is set before updateScanTemplateBtn, so the template comparison sees the
     * new object.
     */
    fun selectScanObject(scanObject: ScanObject) {
        LogUtil.info("1111111111111111111111111 ${scanObject.ordinal}")
        curScanObjectInt = scanObject.ordinal
        notifyObjectTypeSelect(scanObject)
        settingMap[2] = scanObject.ordinal
        // Check if the button state needs to be updated based on scanObject
        updateScanTemplateBtn()
    }

    /**
     * True only when a selection exists and its mkf file is currently on disk, so a file deleted
     * after it was selected is detected.
     */
    private fun hasValidGlobalMarkerSelection(): Boolean {
        val info = selectFrameModelInfo ?: return false
        return FileUtils.fileExists(ScanProjectBase.getProjectMkfPath(info.projectName))
    }

    /**
     * Shows the placeholder prompt when there is no valid selection or the project name is null or
     * blank; otherwise the prefix followed by the project name.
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
     * The placeholder text is drawn in grey and a real selection in white.
     */
    private fun refreshGlobalMarkerSelectionLabel() {
        val isPlaceholder = !hasValidGlobalMarkerSelection()
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerName).text = globalMarkerSelectionDisplayText()
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerName).setTextColor(
            resources.getColor(
                if (isPlaceholder) R.color.color999 else R.color.white,
                null,
            ),
        )
    }

    private fun shouldShowGlobalMarkerSelectionRow(scanTabInt: Int): Boolean =
        scanTabInt == ScanMode.GlobalMarker.ordinal

    /**
     * The label is refreshed only when the row ends up visible.
     */
    private fun refreshGlobalMarkerSelectionRowVisibility(scanTabInt: Int) {
        view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility =
            if (shouldShowGlobalMarkerSelectionRow(scanTabInt)) View.VISIBLE else View.GONE
        if (view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility == View.VISIBLE) {
            refreshGlobalMarkerSelectionLabel()
        }
    }

    /**
     * The flag is kept in CommonConfig because the result comes back through onFramePointSelected.
     * With true, that handler runs handleSettingExit after a pick, finishing a confirm that was
     * paused for the picker.
     */
    fun launchGlobalMarkerPicker(afterPickCommitAndClose: Boolean) {
        CommonConfig.globalMarkerPickerCommitOnConfirm = afterPickCommitAndClose
        startActivity(Intent(requireContext(), FramePointSelectActivity::class.java))
    }

    /**
     * The OK button is hidden on the global marker tab, so that tab is left through the enter-scan
     * button or back. updateIndicator is called before current_index changes because it uses the
     * old index as the start slot.
     */
    private fun selectScanSettingType(scanSettingType: ScanSettingType, isSetOffset: Boolean = true) {
        view!!.findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
        when (scanSettingType) {
            ScanSettingType.Scan -> {
                view!!.findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.btnPointCloudTab).setTextColor(requireContext().getColor(R.color.red))
                view!!.findViewById<TextView>(R.id.btnGlobalMarkerTab).setTextColor(requireContext().getColor(R.color.colorCCC))
                view!!.findViewById<ScrollView>(R.id.layoutPointCloud).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.layoutGlobalMarker).visibility = View.GONE
                updateIndicator(0, isSetOffset)
                current_index = 0
            }

            ScanSettingType.GlobalMarkerScan -> {
                view!!.findViewById<TextView>(R.id.tvOk).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.btnPointCloudTab).setTextColor(requireContext().getColor(R.color.colorCCC))
                view!!.findViewById<TextView>(R.id.btnGlobalMarkerTab).setTextColor(requireContext().getColor(R.color.red))
                view!!.findViewById<ScrollView>(R.id.layoutPointCloud).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.layoutGlobalMarker).visibility = View.VISIBLE
                updateIndicator(1, isSetOffset)
                current_index = 1
            }

            else -> {

            }
        }
    }

    /**
     * Marks one tracking option, records it under key 1 and then runs updateSelect, which may
     * override the choice. For example, under high speed any mode becomes feature tracking.
     * Choosing global marker re-reads the stored marker and shows its row; marker tracking shows
     * the inner diameter row.
     */
    fun selectScanMode(scanMode: ScanMode) {
        // Temporary value: updateSelect overwrites curScanModeInt from settingMap[1].
        curScanModeInt = scanMode.ordinal
        view!!.findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
            .setImageResource(R.drawable.ic_scan_setting_noselect)
        view!!.findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
            .setImageResource(R.drawable.ic_scan_setting_noselect)
        view!!.findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
            .setImageResource(R.drawable.ic_scan_setting_noselect)
        when (scanMode) {
            ScanMode.GlobalMarker -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
                    .setImageResource(R.drawable.ic_scan_setting_selected)
                view!!.findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.GlobalMarker.ordinal
                initSelectFrameModelInfo()
                refreshGlobalMarkerSelectionRowVisibility(ScanMode.GlobalMarker.ordinal)
            }

            ScanMode.Fecture -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_FeatureTracking)
                    .setImageResource(R.drawable.ic_scan_setting_selected)
                view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                view!!.findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.Fecture.ordinal
            }

            ScanMode.Marker -> {
                view!!.findViewById<ImageView>(R.id.ivSelected_MarkerTracking)
                    .setImageResource(R.drawable.ic_scan_setting_selected)
                view!!.findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                view!!.findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.VISIBLE
                settingMap[1] = ScanMode.Marker.ordinal
            }

            else -> {

            }
        }
        updateSelect()
    }

    /**
     * Both change listeners write SettingsStore immediately, so a diameter change is stored even
     * if the panel is later dismissed with back. handleSettingExit detects the change by comparing
     * against the values read here.
     */
    private fun initMarkerInnerDiameters() {
        markerInnerDiameters = SettingsStore.getMarkerInnerDiameters()
        view!!.findViewById<MultiInnerDiametersView>(R.id.innerDiameter).setSelectedStates(markerInnerDiameters!!)
        view!!.findViewById<MultiInnerDiametersView>(R.id.innerDiameter).setOnChanged {
            SettingsStore.setInt(
                "MarkerInnerDiameters",
                view!!.findViewById<MultiInnerDiametersView>(R.id.innerDiameter).selectedStates
            )
            LogUtil.info("--........MarkerInnerDiameters..........changed..........")
            // Only the plain marker diameter affects the template comparison; the global marker
            // diameter listener does not refresh the button.
            updateScanTemplateBtn()
        }

        globalMarkerInnerDiameters = SettingsStore.getGlobalMarkerInnerDiameters()
        view!!.findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter).setSelectedStates(globalMarkerInnerDiameters!!)
        view!!.findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter).setOnChanged {
            SettingsStore.setGlobalMarkerInnerDiameters(
                view!!.findViewById<MultiInnerDiametersView>(R.id.globalMarkerInnerDiameter).selectedStates
            )
            LogUtil.info("--........Global MarkerInnerDiameters..........changed..........")
        }
    }

    /**
     * Slides the indicator between slot positions. With a title 600 px wide, moving from tab 0 to
     * tab 1 gives a slot of 300, fromX 0 and toX 300 plus 1 dp in px. fillAfter keeps the
     * indicator at its end position, and a duration of 0 makes the move instant.
     */
    private fun updateIndicator(position: Int, isSetOffset: Boolean = true) {
        LogUtil.info(
            "==================updateIndicator, position = ${position}" +
                "   current_index = ${current_index}" +
                " , ${view!!.findViewById<RelativeLayout>(R.id.settingTitleLayout).width}"
        )
        val offset_temp = view!!.findViewById<RelativeLayout>(R.id.settingTitleLayout).width * 1.0f / tabCount
        val fromX = 0.0f + offset_temp * current_index + offset
        val toX = 0.0f + offset_temp * position + DisplayUtils.dpToPx(requireContext(), 1f)
        LogUtil.info("==================updateIndicator, fromX = ${fromX}" + "   toX = $toX")
        val translate = TranslateAnimation(fromX, toX, 0.0f, 0.0f)
        translate.fillAfter = true
        translate.duration = if (isSetOffset) 300L else 0
        view!!.findViewById<ImageView>(R.id.ivIndicator).startAnimation(translate)
    }

    /**
     * An empty stored string leaves selectFrameModelInfo unchanged, and a parse failure is logged
     * and also leaves the earlier value. A parsed or retained selection is set to null when its
     * mkf file is missing.
     */
    fun initSelectFrameModelInfo() {
        var selectFrameModelInfoStr = SettingsStore.getFrameSubProjectPath()
        if (!TextUtils.isEmpty(selectFrameModelInfoStr)) {
            try {
                selectFrameModelInfo = Gson().fromJson(selectFrameModelInfoStr, ProjectInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogUtil.info("--initSelectFrameModelInfo........selectFrameModelInfo ........success...........selectFrameModelInfo.projectPath = ${selectFrameModelInfo?.projectPath}")
            if (selectFrameModelInfo != null) {
                val projectPath = ScanProjectBase.getProjectMkfPath(selectFrameModelInfo?.projectName)
                if (!FileUtils.fileExists(projectPath)) {
                    selectFrameModelInfo = null
                }
            }
        }
    }

    /**
     * Requires selectFrameModelInfo to be non-null; handleSettingExit calls it only after
     * hasValidGlobalMarkerSelection passes. It acts only when the project directory differs from
     * the camera manager's current path, switching flowMode to "2", persisting the path and
     * posting framePointCreateMode false.
     */
    fun dealUseMkfToScanCloud() {
        LogUtil.info("...........dealUseMkfToScanCloud..................selectFrameModelInfo")
        val selectedFramePointPath = ScanProjectBase.getProjectDir(selectFrameModelInfo!!.projectName)
        if (NewCameraMgr.getInstance().selectedFramePointPath != selectedFramePointPath) {
            NewCameraMgr.getInstance().selectedFramePointPath = selectedFramePointPath
            LogUtil.info("........dealUseMkfToScanCloud........selectedFramePointPath = ${NewCameraMgr.getInstance().selectedFramePointPath}")
            NewCameraMgr.getInstance().flowMode = "2"
            NewCameraMgr.getInstance().persistFrameSubProjectPath(selectedFramePointPath)
            SharedEventHub.framePointCreateMode.postValue(false)
            // Stops handleSettingExit from also posting scanSettingChanged for this exit. When the
            // path is unchanged the flag stays false.
            skipScanSettingUpdate = true
        }
    }

    /** Closes the panel without applying the changed settings. */
    private fun dismissSettingsPanelWithoutApply() {
        LogUtil.info("[GMFLOW] settings back cancel close (no apply/restart)")
        // Only this path sets isBackScanPage; the confirm path does not.
        CommonConfig.isBackScanPage = true
        CommonConfig.scanSettingOpened = false
        closePage()
    }

    /**
     * Uses the panel's scan mode, or the stored one when none was chosen. Back is blocked only in
     * global marker mode without a valid marker file.
     */
    private fun shouldBlockSettingsBackForMissingGlobalMarker(): Boolean {
        val scanTab = settingMap[1] ?: SettingsStore.getScanMode()
        if (scanTab != ScanMode.GlobalMarker.ordinal) return false
        return !hasValidGlobalMarkerSelection()
    }

    /** Whether a new global marker creation flow is still in progress. */
    private fun isGlobalMarkerCreateFlowActive(): Boolean {
        // Needs flowMode "1" and a host ScanActivity whose flowSession exists with a flowState
        // other than 3. Any other host activity counts as no active flow.
        val cameraMgr = NewCameraMgr.getInstance()
        if (cameraMgr.flowMode != "1") return false
        val fs = (activity as? ScanActivity)?.flowSession
        return fs != null && fs.flowState != 3
    }

    /**
     * Back runs in three stages. An active creation flow asks for confirmation, and Cancel leaves
     * the panel open. A missing global marker shows a toast and keeps the panel open, with no
     * toast when App.currentInstance is null. Otherwise the panel closes without applying changes.
     */
    fun handleSettingExitFromBackButton() {
        if (isGlobalMarkerCreateFlowActive()) {
            val confirmDialog = ConfirmDialog(requireContext())
            confirmDialog.setTitle(ContextUtils.getString(R.string.GlobalMarkerExitCreateFlowConfirmTitle))
            confirmDialog.setMessage("")
            confirmDialog.setNegtiveButton(ContextUtils.getString(R.string.Cancel)) { }
            confirmDialog.setPositiveButton(ContextUtils.getString(R.string.Confirm)) { dismissSettingsPanelWithoutApply() }
            confirmDialog.show()
            return
        }
        if (shouldBlockSettingsBackForMissingGlobalMarker()) {
            App.currentInstance?.let {
                Toast.makeText(it, ContextUtils.getString(R.string.SelectExistingMarker), Toast.LENGTH_SHORT).show()
            }
            return
        }
        dismissSettingsPanelWithoutApply()
    }

    /** Back handling requested by the hosting [ScanActivity]. */
    fun handleSettingExitFromBackButtonForActivityBack() {
        handleSettingExitFromBackButton()
    }

    /**
     * Confirm path. Returning to tab 0 from another saved tab forces a restart. Global marker mode
     * without a valid marker opens the picker and returns before anything is applied; the picker
     * later calls back in. Diameter changes and any settingMap entry that differs from the stored
     * value also force a restart, which posts scanSettingChanged unless dealUseMkfToScanCloud
     * already switched the marker.
     */
    fun handleSettingExit() {
        // Reset on every call, so only dealUseMkfToScanCloud during this call can suppress the
        // event.
        skipScanSettingUpdate = false
        var isNeedRestart = false
        // For example, saved tab 1 and current tab 0 clears the frame point path and flow mode and
        // forces a restart.
        if (CommonConfig.scanSettingTabType != current_index && current_index == 0) {
            NewCameraMgr.getInstance().selectedFramePointPath = null
            NewCameraMgr.getInstance().flowMode = ""
            isNeedRestart = true
        }
        // Saved before the picker's early return, so the tab choice is kept even when the exit is
        // paused.
        CommonConfig.scanSettingTabType = current_index
        if (CommonConfig.scanSettingTabType == 0) {
            val idx = settingMap[1] ?: SettingsStore.getScanMode()
            if (idx == ScanMode.GlobalMarker.ordinal) {
                if (!hasValidGlobalMarkerSelection()) {
                    LogUtil.info("[GMFLOW] settings confirm\u2192picker (no valid last marker)")
                    launchGlobalMarkerPicker(true)
                    return
                }
                dealUseMkfToScanCloud()
            } else {
                // The diameter is compared only while the marker diameter row is visible, meaning
                // marker tracking is selected.
                if (view!!.findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility == View.VISIBLE) {
                    var curMarkerInnerDiameters = SettingsStore.getMarkerInnerDiameters()
                    // A change from 8 at open time to 10 now forces a restart; a null value from
                    // open time always does.
                    if (markerInnerDiameters == null || curMarkerInnerDiameters != markerInnerDiameters) isNeedRestart = true
                }
                NewCameraMgr.getInstance().selectedFramePointPath = null
                NewCameraMgr.getInstance().flowMode = ""
            }
        } else if (CommonConfig.scanSettingTabType == 1) {
            val curGlobalMarkerInnerDiameters = SettingsStore.getGlobalMarkerInnerDiameters()
            if (globalMarkerInnerDiameters == null || curGlobalMarkerInnerDiameters != globalMarkerInnerDiameters) isNeedRestart = true
        }

        for ((key, value) in settingMap) {
            // A missing stored value counts as 0. If settingMap[0] is 1 and the stored accuracy is
            // 0, applySetting(0, 1) runs and a restart is flagged.
            if ((mViewModule?.loadSelectedValue(key, "") ?: 0) != value) {
                mViewModule?.applySetting(key, value)
                LogUtil.info("==================applyScanSetting, $key, $value")
                isNeedRestart = true
            }
        }

        if (isNeedRestart && !skipScanSettingUpdate) {
            SharedEventHub.scanSettingChanged.postValue(null)
        }
        CommonConfig.scanSettingOpened = false
        closePage()
        // Reset after closing, so the next open starts from the point cloud slot.
        current_index = 0
    }

    /**
     * Clears all four slots, then highlights the first slot whose tag equals scanObject; at most
     * one slot is marked. The outdoor tip appears only for the outdoor object on the single device
     * model named here.
     */
    private fun notifyObjectTypeSelect(scanObject: ScanObject) {
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1)
            .setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2)
            .setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3)
            .setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4)
            .setBackgroundResource(R.drawable.bg_object_type_noselect)
        view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_1).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_2).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_3).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_4).visibility = View.GONE

        when {
            getScanObjectWithViewTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1)) == scanObject -> {
                view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_1)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_1).visibility = View.VISIBLE
            }

            getScanObjectWithViewTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2)) == scanObject -> {
                view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_2)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_2).visibility = View.VISIBLE
            }

            getScanObjectWithViewTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3)) == scanObject -> {
                view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_3)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_3).visibility = View.VISIBLE
            }

            getScanObjectWithViewTag(view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4)) == scanObject -> {
                view!!.findViewById<FrameLayout>(R.id.layout_ScanObject_4)
                    .setBackgroundResource(R.drawable.bg_object_type_selected)
                view!!.findViewById<ImageView>(R.id.ivSelected_ScanObject_4).visibility = View.VISIBLE
            }
        }

        view!!.findViewById<TextView>(R.id.tvOutdoorTips).visibility = View.GONE
        if (scanObject == ScanObject.outdoor && DeviceModels.getDeviceModel(curSerialNum) == DeviceModel.INSPIRE2_2) {
            view!!.findViewById<TextView>(R.id.tvOutdoorTips).visibility = View.VISIBLE
        }
    }

    /**
     * Returns null when the slot has no tag under its own id or the tag is not a ScanObject.
     */
    fun getScanObjectWithViewTag(view: View): ScanObject? {
        val scanObject = view.getTag(view.id)
        if (scanObject != null && scanObject is ScanObject) {
            return scanObject
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Marks the selected scan template as modified when the current settings differ from it.
     */
    private fun updateScanTemplateBtn() {
        var bModify = false
        // A stored id with no matching template leaves scanTemplate null, so bModify stays false
        // and the Add state below is shown.
        var scanTemplate = ScanTemplateManager.INSTANCE.findTemplateById(SettingsStore.getUseScanTemplateId())
        LogUtil.info("1111111111111111111111111 ${scanTemplate}")
        LogUtil.info("1111111111111111111111111 ${curAccuracyModeInt}, ${curScanModeInt}, ${curScanObjectInt}, ${curHasTextureColorInt}")
        if (scanTemplate != null) {
            // Any one of these five differences marks the template as modified. For example,
            // template accuracy 1 against current 0 shows "*name" and the Update button.
            if (scanTemplate.accuracyMode != curAccuracyModeInt) bModify = true
            if (scanTemplate.scanMode != curScanModeInt) bModify = true
            if (scanTemplate.scanObject != curScanObjectInt) bModify = true
            if (scanTemplate.hasTextureColor != curHasTextureColorInt) bModify = true
            if (scanTemplate.markerRadius != getCurMarkerRadius()) bModify = true
        }

        if (bModify) {
            if (scanTemplate != null)
                view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = "*${scanTemplate.name}"
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate)
                .setText(ContextUtils.getString(R.string.Update))
        } else if (scanTemplate == null) {
            view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = "/"
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate)
                .setText(ContextUtils.getString(R.string.Add))
        } else {
            view!!.findViewById<TextView>(R.id.tvSelectScanTemplate).text = scanTemplate.name
            view!!.findViewById<TextView>(R.id.btnUpdateScanTemplate).visibility = View.GONE
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return FragmentAnimations.create(context, transit, enter)
    }

    /**
     * The settings list observer is attached only if the view model's liveData already holds a
     * value at registration time. All observers use this fragment as lifecycle owner.
     */
    override fun registeObserver() {
        mViewModule?.liveData?.value?.observe(this) { list ->
            onScanSettingsLoaded(list)
        }
        SharedEventHub.getConnectInfo().observe(this) { info ->
            onConnectInfoChanged(info)
        }
        SharedEventHub.getLanguageChanged().observeEvent(this) {
            onLanguageChanged()
        }
        SharedEventHub.framePointSelected.observeEvent(this) { bean ->
            onFramePointSelected(bean)
        }
        SharedEventHub.newGlobalMarkerRadius.observeEvent(this) { radius ->
            onGlobalMarkerInnerDiametersChanged(radius)
        }
    }

    /**
     * The button argument is unused. Both the map entry and the mirror field are set, so the
     * template comparison and the exit apply see the same value.
     */
    fun onColorSwitchChanged(button: CompoundButton?, isChecked: Boolean) {
        val mode = if (isChecked) ColorMode.Color else ColorMode.NoColor
        settingMap[3] = mode.ordinal
        curHasTextureColorInt = mode.ordinal
        updateScanTemplateBtn()
    }

    /**
     * Resets the accuracy titles to fixed strings, replacing titles loaded from items. The final
     * updateSelect rebuilds the object slots and re-selects the first listed object.
     */
    fun onLanguageChanged() {
        view!!.findViewById<TextView>(R.id.btnPointCloudTab).setText(ContextUtils.getString(R.string.Fused))
        view!!.findViewById<TextView>(R.id.btnGlobalMarkerTab).setText(ContextUtils.getString(R.string.GlobalMarker))
        view!!.findViewById<TextView>(R.id.layoutAccuracy).setText(ContextUtils.getString(R.string.Accuracy))
        view!!.findViewById<TextView>(R.id.tvSelected_StandardAccuracy).setText(ContextUtils.getString(R.string.StandardAccuracy))
        view!!.findViewById<TextView>(R.id.tvSelected_HighAccuracy).setText(ContextUtils.getString(R.string.HighAccuracy))
        view!!.findViewById<TextView>(R.id.tvSelected_HighSpeed).setText(ContextUtils.getString(R.string.HighSpeed))
        view!!.findViewById<TextView>(R.id.layoutTracking).setText(ContextUtils.getString(R.string.Tracking))
        view!!.findViewById<TextView>(R.id.tvSelected_FeatureTracking).setText(ContextUtils.getString(R.string.FeatureTracking))
        view!!.findViewById<TextView>(R.id.tvSelected_MarkerTracking).setText(ContextUtils.getString(R.string.MarkerTracking))
        view!!.findViewById<TextView>(R.id.tvSelected_GlobalMarker).setText(ContextUtils.getString(R.string.GlobalMarker))
        view!!.findViewById<TextView>(R.id.layoutObjectType).setText(ContextUtils.getString(R.string.ObjectType))
        notifyObjectTypeSelect(ScanObject.getEnum(curScanObjectInt))
        view!!.findViewById<TextView>(R.id.layoutTexture).setText(ContextUtils.getString(R.string.ColorScanning))
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerDesc).setText(ContextUtils.getString(R.string.MarkerStep))
        view!!.findViewById<TextView>(R.id.btnEnterScan).setText(ContextUtils.getString(R.string.EnterMarkerScan))
        view!!.findViewById<TextView>(R.id.tvInnerDiameter).setText(ContextUtils.getString(R.string.MarkerInnerDiameter))
        view!!.findViewById<TextView>(R.id.tvGlobalMarkerInnerDiameter).setText(ContextUtils.getString(R.string.MarkerInnerDiameter))
        view!!.findViewById<TextView>(R.id.tvOutdoorTips).setText(ContextUtils.getString(R.string.ScanSettingOutdoorFilter))
        updateSelect()
    }

    /**
     * Ignored while globalMarkerPickerFromWorkflowExit is set. Otherwise the pick is stored as
     * JSON, so initSelectFrameModelInfo reads it back on later calls.
     */
    fun onFramePointSelected(bean: ProjectInfoBean) {
        if (CommonConfig.globalMarkerPickerFromWorkflowExit) return
        LogUtil.info("liveData_FramePointScanSelect============== projectName:${bean.projectName}")
        selectFrameModelInfo = bean
        SettingsStore.setFrameSubProjectPath(Gson().toJson(bean))
        refreshGlobalMarkerSelectionLabel()
        if (CommonConfig.globalMarkerPickerCommitOnConfirm) {
            // Cleared before handleSettingExit, so a confirm that reaches the picker again waits
            // for a new pick instead of repeating automatically.
            CommonConfig.globalMarkerPickerCommitOnConfirm = false
            handleSettingExit()
        } else {
            // Falls back to curScanModeInt when no scan mode has been recorded in the map.
            refreshGlobalMarkerSelectionRowVisibility(settingMap[1] ?: curScanModeInt)
        }
    }

    /**
     * Ignored while globalMarkerPickerFromWorkflowExit is set. Otherwise it builds a new
     * FlowSession on the host ScanActivity from the current choices and the new radius, then
     * starts creation exactly as onCreateFlowConfirmClick does. Because flowMode is now "1", a
     * later back press can show the exit confirmation.
     */
    fun onGlobalMarkerInnerDiametersChanged(event: Int) {
        if (CommonConfig.globalMarkerPickerFromWorkflowExit) return
        globalMarkerInnerDiameters = event
        val cameraType = SettingsStore.getSurfaceType()
        val accuracyMode = curAccuracyModeInt
        val scanObject = curScanObjectInt
        val hasTextureColor = curHasTextureColorInt
        val cameraId = SettingsStore.getConnectedCameraId()

        val flowConfig = FlowContext(
            cameraType,
            accuracyMode,
            scanObject,
            hasTextureColor,
            event,
            cameraId,
            0
        )
        (activity as? ScanActivity)?.flowSession = FlowSession.create(flowConfig)

        CommonConfig.scanSettingTabType = current_index
        NewCameraMgr.getInstance().selectedFramePointPath = null
        NewCameraMgr.getInstance().flowMode = "1"
        SharedEventHub.framePointCreateMode.postValue(true)
        closePage()
    }

    /**
     * The list is positional: index 0 is accuracy, 1 scan mode, 2 object and 3 color; missing
     * trailing entries are skipped. The calls run in order, so the object chosen by the
     * updateSelect passes is finally replaced by the loaded object.
     */
    fun onScanSettingsLoaded(list: List<ScanSettingBean>) {
        if (list.size > 0)
            curAccuracyModeInt = list[0].selectItemValue
        if (list.size > 1)
            curScanModeInt = list[1].selectItemValue
        if (list.size > 2)
            curScanObjectInt = list[2].selectItemValue
        if (list.size > 3)
            curHasTextureColorInt = list[3].selectItemValue

        if (list.size > 0) {
            var curSetting = list[0]
            var itemList = curSetting.itemList
            view!!.findViewById<FrameLayout>(R.id.layout_StandardAccuracy).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.layout_HighAccuracy).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.layout_HighSpeed).visibility = View.GONE
            for (item in itemList) {
                // Item value 0 shows the standard row, 1 the high row and 2 the speed row; other
                // values show nothing.
                when (item.value) {
                    0 -> {
                        view!!.findViewById<FrameLayout>(R.id.layout_StandardAccuracy).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvSelected_StandardAccuracy).setText(ContextUtils.getString(item.titleStringId))
                    }

                    1 -> {
                        view!!.findViewById<FrameLayout>(R.id.layout_HighAccuracy).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvSelected_HighAccuracy).setText(ContextUtils.getString(item.titleStringId))
                    }

                    2 -> {
                        view!!.findViewById<FrameLayout>(R.id.layout_HighSpeed).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tvSelected_HighSpeed).setText(ContextUtils.getString(item.titleStringId))
                    }
                }
            }
            selectAccuracyMode(AccuracyMode.getEnum(curSetting.selectItemValue))
        }

        if (list.size > 1) {
            var curSetting = list[1]
            selectScanMode(ScanMode.getEnum(curSetting.selectItemValue))
        }

        if (list.size > 2) {
            var curSetting = list[2]
            selectScanObject(ScanObject.getEnum(curSetting.selectItemValue))
        }

        if (list.size > 3) {
            var curSetting = list[3]
            // Values other than the two color ordinals leave the switch, and so settingMap[3],
            // unchanged.
            if (curSetting.selectItemValue == ColorMode.NoColor.ordinal) {
                view!!.findViewById<Switch>(R.id.swColor).isChecked = false
            } else if (curSetting.selectItemValue == ColorMode.Color.ordinal) {
                view!!.findViewById<Switch>(R.id.swColor).isChecked = true
            }
        }

        updateScanTemplateBtn()
    }

    /**
     * Disconnect events and a repeat of the current serial are ignored. A new serial is pushed to
     * the hub and initData reruns, reloading the settings and the template label for that device.
     */
    fun onConnectInfoChanged(connectInfo: ConnectInfo) {
        if (connectInfo.isConnected) {
            if (connectInfo.serialNum == curSerialNum)
                return
            curSerialNum = connectInfo.serialNum
            SharedEventHub.getCurrentSerialNum().value = connectInfo.serialNum
            LogUtil.info("update new device scan settting serialNum:${connectInfo.serialNum}")
            initData()
        }
    }

    fun resetToScanSettingType() {
        DeviceModels.getDeviceModel(curSerialNum)
        val scanSettingType = ScanSettingType.Scan
        // Passing false gives the indicator a zero-duration move, so the tab appears with no
        // slide.
        selectScanSettingType(scanSettingType, false)
    }

    /**
     * Aligns content columns past the widest row label. Say the widest label is 420 px: with 10 dp
     * at 30 px the margin is 450, which beats a 390 px minimum (130 dp), so most columns start at
     * 450 px and tracking at 420 px. The dialog is then resized to the remeasured panel.
     */
    fun alignLayoutMargins() {
        val minMargin = DisplayUtils.dpToPx(requireContext(), 130f)
        val extraMargin = DisplayUtils.dpToPx(requireContext(), 10f)
        val maxWidth = max(
            view!!.findViewById<TextView>(R.id.tvScanTemplate).width,
            max(
                max(
                    view!!.findViewById<TextView>(R.id.layoutAccuracy).width,
                    view!!.findViewById<TextView>(R.id.layoutTracking).width
                ),
                max(
                    view!!.findViewById<TextView>(R.id.layoutObjectType).width,
                    view!!.findViewById<TextView>(R.id.layoutTexture).width
                )
            )
        ) + extraMargin
        // Below the minimum, the layout's own margins are kept and the dialog is not resized.
        if (maxWidth > minMargin) {
            val layoutParams1 = view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.marginStart = maxWidth
            view!!.findViewById<LinearLayout>(R.id.layoutScanTemplate).layoutParams = layoutParams1

            val layoutParams = view!!.findViewById<LinearLayout>(R.id.layoutAccuracyContent).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = maxWidth
            view!!.findViewById<LinearLayout>(R.id.layoutAccuracyContent).layoutParams = layoutParams

            val layoutParams2 = view!!.findViewById<LinearLayout>(R.id.layoutTrackingContent).layoutParams as ViewGroup.MarginLayoutParams
            // The tracking column is indented 10 dp less than the others.
            layoutParams2.marginStart = maxWidth - DisplayUtils.dpToPx(requireContext(), 10f)
            view!!.findViewById<LinearLayout>(R.id.layoutTrackingContent).layoutParams = layoutParams2

            val layoutParams3 = view!!.findViewById<LinearLayout>(R.id.layoutObjectTypeContent).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams3.marginStart = maxWidth
            view!!.findViewById<LinearLayout>(R.id.layoutObjectTypeContent).layoutParams = layoutParams3

            val layoutParams4 = view!!.findViewById<Switch>(R.id.swColor).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams4.marginStart = maxWidth
            view!!.findViewById<Switch>(R.id.swColor).layoutParams = layoutParams4

            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measure(widthMeasureSpec, heightMeasureSpec)
            val measuredWidth =
                view!!.findViewById<ScrollView>(R.id.layoutPointCloud).measuredWidth
            val layoutParams_ = view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams
            if (layoutParams_ != null) {
                layoutParams_.width = measuredWidth
                view!!.findViewById<LinearLayout>(R.id.layoutDialog).layoutParams = layoutParams_
            }
        }
    }
}
