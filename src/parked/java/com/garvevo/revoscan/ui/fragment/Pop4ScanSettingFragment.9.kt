package com.garvevo.revoscan.ui.fragment

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.SettingsStore
import app.display.DisplayUtils
import util.ClickThrottle
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanSettingType
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.view.CustomProgressBar
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {
    // 记录当前选择的扫描设置类型索引：0=普通扫描设置，1=全局标志点扫描设置
    private var current_index: Int = 0

    // 记录各项设置的枚举值：0=表面类型，1=扫描模式，2=扫描精度
    private val settingMap = mutableMapOf<Int, Int>()

    // 顶部标签数量
    private var tabCount: Int = 0

    // 全局标志点扫描是否可用，以及当前选择的各项设置值
    private var isGlobalMarkerEnable = false
    internal var curSurfaceType: Int = 0
    internal var curScanModeInt: Int = 0
    internal var curAccuracyModeInt: Int = 0

    override fun getLayoutId() = R.layout.fragment_pop4_scan_setting

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return ClickThrottle.createFragmentAnimation(context, transit, enter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun scheduleScanSettingPanelLayout() {
        // The fit is posted to the view's message queue so it runs after the current layout pass,
        // when sizes are measured.
        requireView().findViewById<ScrollView>(R.id.layoutPointCloud).post(::fitScanSettingPanelLayout)
    }

    private fun syncLineScanPitchContentMargin() {
        val pitchContentLayout = requireView().findViewById<RelativeLayout>(R.id.layoutLineScanPitchContent)
        val scanAccuracyContentMargin = (requireView().findViewById<LinearLayoutCompat>(R.id.layoutScanAccuracyContent)
            .layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
        // The margin comes from the accuracy content first, then from the tracking content, then
        // falls back to 130dp. A null only arises when the layout params are not margin params.
        val targetMarginStart = scanAccuracyContentMargin
            ?: (requireView().findViewById<LinearLayoutCompat>(R.id.layoutTrackingContent)
                .layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
            ?: DisplayUtils.dpToPx(requireContext(), 130f)
        (pitchContentLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.marginStart = targetMarginStart
            // The params are assigned back because an in-place edit does not request a new layout.
            pitchContentLayout.layoutParams = params
        }
    }

    private fun updateLineScanPitchSliderInteraction(isEnable: Boolean) {
        requireView().findViewById<CustomProgressBar>(R.id.seekbarLineScanPitch).let { slider ->
            slider.isEnabled = isEnable
            // A disabled slider is dimmed to 45% opacity in addition to ignoring input.
            slider.alpha = if (isEnable) 1f else 0.45f
        }
    }

    // 清除平行直线跟踪选项的背景和内边距，高度改为自适应，并调整文字的起始边距和字体样式
    private fun styleParallelLineTrackingOption(layout: View, image: TextView) {
        layout.background = null
        layout.setPadding(0, 0, 0, 0)
        // Reassigning the same params object makes the new WRAP_CONTENT height take effect through
        // a layout request.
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
        // A width of 0 or less is rejected, which includes MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2). In that case a default of 144dp for one tab or 288dp otherwise is used.
        val tabWidth = if (requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.settingTitleLayout).layoutParams.width
                .takeIf { it > 0 }
                ?: DisplayUtils.dpToPx(requireContext(), if (tabCount == 1) 144f else 288f)
        } else {
            // A hidden title row counts as 200dp.
            DisplayUtils.dpToPx(requireContext(), 200f)
        }
        // Example at density 2 with two tabs and a wrap_content title: 288dp is 576px, plus 120dp
        // (240px), giving 816px.
        return tabWidth + DisplayUtils.dpToPx(requireContext(), 120f)
    }

    private fun selectScanSettingType(index: ScanSettingType, isClick: Boolean = true) {
        // The Ok button is shown first. Only the GlobalMarker branch hides it again, so any other
        // type leaves it visible.
        requireView().findViewById<TextView>(R.id.tvOk).visibility = View.VISIBLE
        // A disabled global marker tab falls back to the Scan tab with the same isClick. The
        // recursion stops after one step because Scan is never redirected.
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

                // current_index is updated only after the indicator call, so it still holds the
                // previous tab during that call.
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
        // The ordinal is stored before the when, so even an unhandled type updates curSurfaceType.
        // settingMap[0] changes only for the four listed types.
        curSurfaceType = type.ordinal
        // Every option is reset to unselected first, so at most one ends up marked as selected.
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
        // The icons are cleared before one is marked, so exactly one of the two accuracy icons
        // shows as selected for a handled mode.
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
        // All four tracking icons are cleared first. Only the branch for the given mode marks one
        // again.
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
                // Feature tracking hides the marker inner diameter row. Only Marker mode shows it.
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
            // Unlike the other branches, this one does not hide layoutChangeGlobalMarker itself.
            // That row's visibility is left to refreshGlobalMarkerSelectionRowVisibility.
            ScanMode.GlobalMarker -> {
                requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker)
                    .setImageResource(R.drawable.ic_scan_setting_selected_pop4)

                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                settingMap[1] = ScanMode.GlobalMarker.ordinal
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
        // The selection row is shown for the GlobalMarker ordinal only. Every other mode hides it.
        return scanModeInt == ScanMode.GlobalMarker.ordinal
    }

    /**
     * 是否拦截扫描设置的返回按钮
     */
    private fun shouldBlockSettingsBackForMissingGlobalMarker(): Boolean {
        // Key 1 is absent until a scan mode has been picked here, so the persisted mode from
        // SettingsStore stands in. Only the GlobalMarker mode can block going back, and only when
        // no valid global marker selection exists.
        val selectedScanMode = settingMap[1] ?: SettingsStore.getScanMode()
        if (selectedScanMode != ScanMode.GlobalMarker.ordinal) {
            return false
        }
        return !hasValidGlobalMarkerSelection()
    }
    /**
     * This is the public entry for the host activity's back handling. It delegates to the
     * fragment's own exit logic.
     */
    fun handleSettingExitFromBackButtonForActivityBack() {
        handleSettingExitFromBackButton()
    }

}
