package com.garvevo.revoscan.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import app.common.LogUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.ScanSettingBean
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ColorMode
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {
    internal var curAccuracyModeInt = 0
    internal var curHasTextureColorInt = 0
    internal var curScanModeInt = 0
    internal var curScanObjectInt = 0
    private var isAccuracyFastSupport = false
    internal var curSerialNum: String = ""
    internal var curSurfaceType = 0
    private var scanModeWhenScanSettingsOpened: Int = 0
    private fun notifyObjectTypeSelect(scanObject: ScanObject) {
        // The parallel-line surface marks the selection by swapping the indicator image. Other
        // surfaces swap the container background and show or hide the indicator.
        if (isParallelLineSurface()) {
            scanObjectIndicatorViews().forEach { it.setImageResource(R.drawable.ic_scan_setting_noselect_pop4) }
            val indicatorView = when (scanObject) {
                // A match is found by comparing against the ScanObject tag on each container, in
                // order 1 to 4, so the first container whose tag equals scanObject wins. If none
                // match, every indicator stays in the unselected state.
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_1)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_1)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_2)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_2)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_3)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_3)
                getScanObjectWithViewTag(requireView().findViewById(R.id.layout_ScanObject_4)) -> requireView().findViewById<ImageView>(R.id.ivSelected_ScanObject_4)
                else -> return
            }
            indicatorView.setImageResource(R.drawable.ic_scan_setting_selected_pop4)
            return
        }
        // Reset all four slots before marking one, so switching objects never leaves two slots
        // highlighted.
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
     * A private preferences file kept by this screen under a fixed name.
     */
    private fun panelWidthPrefs(): SharedPreferences = requireContext().getSharedPreferences("pop4_scan_setting_panel", Context.MODE_PRIVATE)

    private fun refreshGlobalMarkerSelectionLabel() {
        // The label is drawn grey while no valid global marker selection exists, and white once
        // one does.
        val requiresSelection = !hasValidGlobalMarkerSelection()
        requireView().findViewById<TextView>(R.id.tvGlobalMarkerName).text = globalMarkerSelectionDisplayText()
        requireView().findViewById<TextView>(R.id.tvGlobalMarkerName)
            .setTextColor(resources.getColor(
                if (requiresSelection) R.color.color999 else R.color.white,
                null))
    }

    private fun refreshGlobalMarkerSelectionRowVisibility(scanMode: Int) {
        requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility =
            if (shouldShowGlobalMarkerSelectionRow(scanMode)) View.VISIBLE else View.GONE
        // The label is refreshed only while the row is shown. A hidden row keeps its last text
        // until it becomes visible.
        if (requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).isVisible) {
            refreshGlobalMarkerSelectionLabel()
        }
    }

    private fun restoreDefaultTrackingLayout() {
        requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingOptionRow1).visibility = View.VISIBLE
        val firstRowPaddingStart = DisplayUtils.dpToPx(requireContext(), 36f)
        val secondRowPaddingStart = DisplayUtils.dpToPx(requireContext(), 12f)
        (requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = firstRowPaddingStart
            requireView().findViewById<LinearLayout>(R.id.layout_Texture).layoutParams = it
        }
        (requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The global marker option starts flush with the row and gets only the 12dp top gap.
            // Texture and marker tracking also get the 36dp start inset.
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
     * The four lists share one order: index i in each refers to the same scan object slot.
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
        private object LambdaTargets {
            @JvmStatic
            fun onScanSettingBeansChanged(fragment: Pop4ScanSettingFragment, curScanSettingBeans: List<ScanSettingBean>) {
                // Beans are positional: 0 is the surface type, 1 scan mode, 2 accuracy, 3 scan
                // object, 4 color. A shorter list leaves the remaining fields and controls
                // unchanged.
                if (curScanSettingBeans.isNotEmpty()) {
                    fragment.curSurfaceType = curScanSettingBeans[0].selectItemValue
                }
                if (curScanSettingBeans.size > 1) {
                    fragment.curScanModeInt = curScanSettingBeans[1].selectItemValue
                }
                if (curScanSettingBeans.size > 2) {
                    fragment.curAccuracyModeInt = if (!fragment.isAccuracyFastSupport) {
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

                if (curScanSettingBeans.isNotEmpty()) {
                    val bean = curScanSettingBeans[0]
                    // Hide every surface option first. Only types present in itemList are shown
                    // again, so options missing from the list stay hidden.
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
                    // Apply the selection after visibility is settled, so it acts on the final set
                    // of shown options.
                    fragment.selectSurfaceType(ScanSurfaceType.getEnum(bean.selectItemValue))
                    fragment.unifyScanModeButtonTextSize()
                }

                if (curScanSettingBeans.size > 1) {
                    val bean = curScanSettingBeans[1]
                    // Only a negative value counts as unset here. While the field holds 0 or more,
                    // later updates do not overwrite the remembered mode.
                    if (fragment.scanModeWhenScanSettingsOpened < 0) {
                        // Remember the scan mode that was active when the settings were opened.
                        fragment.scanModeWhenScanSettingsOpened = bean.selectItemValue
                    }
                    fragment.selectScanMode(ScanMode.getEnum(bean.selectItemValue))
                }
                if (curScanSettingBeans.size > 2) {
                    val bean = curScanSettingBeans[2]
                    fragment.selectAccuracy(if (!fragment.isAccuracyFastSupport) {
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
                    if (bean.selectItemValue == ColorMode.NoColor.ordinal) {
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isChecked = false
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isClickable = true
                    } else if (bean.selectItemValue == ColorMode.Color.ordinal) {
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isChecked = true
                        // With color on, the switch is locked while the scan mode is Texture, so
                        // color cannot be turned off in that mode. Index 1 is safe to read here
                        // because size > 4.
                        fragment.requireView().findViewById<Switch>(R.id.swColor).isClickable = (ScanMode.getEnum(
                            curScanSettingBeans[1].selectItemValue) != ScanMode.Texture
                                )

                    }
                }
                // Runs after every selection above has been applied, including when the list is
                // empty.
                fragment.updateScanTemplateBtn()
            }

            @JvmStatic
            fun onConnectInfoChanged(fragment: Pop4ScanSettingFragment, connectInfo: ConnectInfo) {
                if (connectInfo.isConnected) {
                    // A repeat event for the same device returns early, so settings are not
                    // reloaded. A disconnect is ignored and keeps curSerialNum, so reconnecting
                    // the same device does not reload either.
                    if (connectInfo.serialNum == fragment.curSerialNum) {
                        return
                    }
                    fragment.curSerialNum = connectInfo.serialNum
                    // The serial is published before initData runs.
                    SharedEventHub.deviceSerialNum.value = connectInfo.serialNum
                    LogUtil.info("update new device scan settting serialNum:" + connectInfo.serialNum)

                    fragment.initData()
                }
            }
        }
    }
}
