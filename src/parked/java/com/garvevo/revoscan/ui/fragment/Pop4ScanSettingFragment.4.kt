package com.garvevo.revoscan.ui.fragment

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ColorMode
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import util.ResUtils

/**
 * Scan settings panel. updateSelect rebuilds every row from settingMap and writes corrected scan
 * and accuracy modes back into it, so the map and the panel agree after each refresh.
 */
class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {

    /**
     * Copy of key 2 taken at the end of updateSelect, after the accuracy has been normalized.
     * Defaults to HighAccuracyMode when key 2 is missing.
     */
    internal var curAccuracyModeInt = 0
    /**
     * Copy of key 1 taken at the end of updateSelect, after the scan mode has been normalized; 0
     * when key 1 is missing.
     */
    internal var curScanModeInt = 0
    /**
     * Decides whether the fast accuracy row appears on a surface-type scan; the other surface
     * types ignore it.
     */
    private var isAccuracyFastSupport = false
    /**
     * When false, hides the global marker row. On parallel-line surfaces it also turns a saved
     * GlobalMarker mode into Marker.
     */
    private var isGlobalMarkerEnable = false
    /**
     * Key 0 of settingMap, or the view model's default when absent, as set by updateSelect.
     */
    internal var curSurfaceType = 0

    // Keys: 0 surface type, 1 scan mode, 2 accuracy mode, 4 color mode.
    private val settingMap: MutableMap<Int, Int> = mutableMapOf()


    /**
     * Refreshes the scan settings panel from the saved selections: shows or hides the rows and
     * highlights for the current surface type, then updates the scan object list and texture switch.
     */
    private fun updateSelect() {
        // A missing key 0 falls back to the view model's default surface type.
        curSurfaceType = settingMap[0] ?: Pop4ScanSettingViewModule.defaultSurfaceType
        // The label-margin flag is cleared only when the surface type differs from the last one
        // seen. The tracker starts at 0, so a first call with surface type 0 leaves the flag as it
        // was.
        if (lastSurfaceTypeForLabelMargins != curSurfaceType) {
            scanSettingLabelMarginsApplied = false
            lastSurfaceTypeForLabelMargins = curSurfaceType
        }
        // A value matching none of these four ordinals changes no row visibility or highlight.
        when (curSurfaceType) {
            ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.VISIBLE
                if (isGlobalMarkerEnable) {
                    requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.VISIBLE
                    // A missing key 1 counts as Fecture, so the global marker setup below is
                    // skipped.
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
                // Scan mode values 1 and 2 allow only high accuracy here: the fast row is hidden
                // and key 2 is forced to HighAccuracyMode.
                if (settingMap[1] == 2 || settingMap[1] == 1) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                } else {

                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = if (isAccuracyFastSupport) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                    // Both highlights are reset first, so only one row can show as selected.
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)

                    // Any value but HighAccuracyMode, including a missing key 2, highlights the
                    // fast row, even when isAccuracyFastSupport keeps that row hidden.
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
                var lm = settingMap[1] ?: ScanMode.Marker.ordinal
                // GlobalMarker cannot stay selected while global markers are disabled, so it is
                // downgraded to Marker and saved back to key 1.
                if (!isGlobalMarkerEnable && lm == ScanMode.GlobalMarker.ordinal) {
                    lm = ScanMode.Marker.ordinal
                    settingMap[1] = lm
                }
                // After this check and the one above, key 1 holds only Marker or GlobalMarker on a
                // parallel-line surface. Feature, texture or any other mode is written back as
                // Marker.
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
                // The inner diameter row is shown only in Marker mode.
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = if (lm == ScanMode.Marker.ordinal) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.VISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                val acc = settingMap[2]
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                // Any accuracy other than HighSpeedMode, including a missing key 2, is shown and
                // saved as HighAccuracyMode.
                if (acc == AccuracyMode.HighSpeedMode.ordinal) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                }
            }
            ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> {
                requireView().findViewById<LinearLayout>(R.id.layout_FeatureTracking).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_Texture).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layoutChangeGlobalMarker).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.markerInnerDiameter).visibility = View.GONE
                // Scan mode values 1 and 2 become Fecture, with its highlight. Any other value,
                // including a missing key 1, is kept and the mode highlights are left as they
                // were.
                if (settingMap[1] == 2 || settingMap[1] == 1) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_FeatureTracking).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_MarkerTracking).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_GlobalMarker).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    requireView().findViewById<ImageView>(R.id.ivSelected_Texture).setImageResource(R.drawable.ic_scan_setting_noselect_pop4)
                    settingMap[1] = ScanMode.Fecture.ordinal
                }
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).visibility = View.VISIBLE
                // The high highlight is set only when key 2 changes. When key 2 already holds
                // HighAccuracyMode, the image keeps its previous state.
                if (settingMap[2] != AccuracyMode.HighAccuracyMode.ordinal) {
                    requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).setImageResource(R.drawable.ic_scan_setting_selected_pop4)
                    settingMap[2] = AccuracyMode.HighAccuracyMode.ordinal
                }
            }
            // Same rules as the speckle branch; only the accuracy label set below differs.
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
        requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = when (curSurfaceType) {
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal -> ResUtils.getString(R.string.MixHDHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal -> ResUtils.getString(R.string.SpeckleHigh)
                ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal -> {
                    ResUtils.getString(R.string.LineScanHigh)
                }
                else -> ResUtils.getString(R.string.FullFieldHigh)
            }
        if (curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            val accTitleSelected = requireView().findViewById<TextView>(R.id.tvSelected_accuracyFast)
            accTitleSelected.text = ResUtils.getString(R.string.HighSpeed)
            // Overwrites the LineScanHigh text set by the when above, so on this surface the high
            // row reads HighAccuracy.
            requireView().findViewById<TextView>(R.id.tvSelected_accuracyHigh).text = ResUtils.getString(R.string.HighAccuracy)
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyFast).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivSelected_accuracyHigh).visibility = View.VISIBLE

            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).background = null
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyFast).setPadding(0, 0, 0, 0)
            requireView().findViewById<LinearLayoutCompat>(R.id.layout_accuracyHigh).setPadding(0, 0, 0, 0)
            // Reassigning layoutParams makes the view request a new layout; changing the height on
            // the existing object alone would not.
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
            // 8 dp in pixels, truncated toward zero: at density 2.625 this is 21 px, and at 1.5 it
            // is 12 px.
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
            // The accuracy rows get the same plain style as on a parallel-line surface, but their
            // labels keep the per-surface text set above.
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
        // Read after the branches above have written their corrections, so the object list and the
        // texture switch see the normalized scan and accuracy modes. A missing key 1 counts as 0.
        curScanModeInt = settingMap[1] ?: 0
        curAccuracyModeInt = settingMap[2] ?: AccuracyMode.HighAccuracyMode.ordinal

        val objectList = mViewModule.createObjectSetting(curSurfaceType, curScanModeInt, curAccuracyModeInt)
        // All four slots are hidden first, so slots past the end of a shorter list do not keep
        // content from an earlier refresh.
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.GONE
        var index = 0
        var curScanObject = 0
        // Only the first four items get a slot; any further items are ignored.
        objectList.itemList.forEach { item ->
            when (index++) {
                0 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).visibility = View.VISIBLE
                    // The slot's ScanObject is stored as a tag keyed by the slot's own view id.
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_1).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_1).text = ResUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_1).requestLayout()
                    // Only the first item's value is kept, so every refresh selects the first
                    // listed object.
                    curScanObject = item.value
                }
                1 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_2).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_2).text = ResUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_2).requestLayout()
                }
                2 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_3).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_3).text = ResUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_3).requestLayout()
                }
                3 -> {
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4)
                        .setTag(requireView().findViewById<FrameLayout>(R.id.layout_ScanObject_4).id,
                                ScanObject.getEnum(item.value))
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_4).text = ResUtils.getString(item.titleStringId)
                    requireView().findViewById<TextView>(R.id.tv_ScanObject_4).requestLayout()
                }
            }
        }
        // With an empty list, curScanObject stays 0 and ScanObject.getEnum(0) is selected.
        selectScanObject(ScanObject.getEnum(curScanObject))
        // In Texture mode color is forced on and the switch is locked. Only the switch changes;
        // key 4 is not written.
        if (curScanModeInt == ScanMode.Texture.ordinal) {
            if (settingMap[4] != ColorMode.Color.ordinal) {
                requireView().findViewById<Switch>(R.id.swColor).isChecked = true
            }
            requireView().findViewById<Switch>(R.id.swColor).isClickable = false
            requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.GONE
        } else {
            // Parallel-line scans force color off and lock the switch.
            if (curSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
                requireView().findViewById<Switch>(R.id.swColor).isChecked = false
                requireView().findViewById<Switch>(R.id.swColor).isClickable = false
                requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.GONE
            } else {
                // On other surfaces the switch is unlocked and keeps its current checked state.
                requireView().findViewById<Switch>(R.id.swColor).isClickable = true
                requireView().findViewById<View>(R.id.rlTextureLine).visibility = View.VISIBLE
            }
        }

        // The texture row follows the texture line: shown only while the color switch is clickable.
        requireView().findViewById<RelativeLayout>(R.id.rlTexture).visibility =
            if (curScanModeInt != ScanMode.Texture.ordinal &&
                curSurfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
            ) View.VISIBLE else View.GONE
        updateScanTemplateBtn()

        bindLineScanLargeObjectUI()
        bindLineScanPitchUI()
        applyScanObjectPresentationStyle(isParallelLineSurface())

        // Apply the parallel-line tracking layout, or restore the default one when leaving it.
        val nowParallel = isParallelLineSurface()
        if (nowParallel) {
            applyParallelLineTrackingLayout()
        } else if (lastTrackingLayoutParallel != false) {
            // Restore only when the default layout is not known to be in place already.
            restoreDefaultTrackingLayout()
        }
        // Remembered so that the next call restores the default layout only after a parallel-line
        // layout has been applied.
        lastTrackingLayoutParallel = nowParallel
        scheduleScanSettingPanelLayout()
    }


    /**
     * Last surface type seen by updateSelect; compared there to decide when the label margins must
     * be redone.
     */
    private var lastSurfaceTypeForLabelMargins: Int = 0
    /**
     * Null until the first refresh. Null counts as unknown, so the first non-parallel refresh
     * always restores the default layout.
     */
    private var lastTrackingLayoutParallel: Boolean? = null
    /**
     * Cleared by updateSelect whenever the surface type changes.
     */
    private var scanSettingLabelMarginsApplied = false

}
