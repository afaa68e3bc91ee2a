package com.garvevo.revoscan.ui.fragment

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import app.common.LogUtil
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.DisplayUtils
import kotlin.math.abs
import kotlin.math.max

class Pop4ScanSettingFragment : BaseVmFragment<Pop4ScanSettingViewModule>() {
    private var selectFrameModelInfo: ProjectInfoBean? = null
    private var curScanObjectInt = 0
    private var curSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_NORMAL.ordinal

    /** Whether line-scan large-object was on when the large-object row was bound. */
    private var lineScanLargeObjectBaseline: Boolean = false

    /** Set while the dialog waits for its first complete layout pass before it is revealed. */
    private var scanSettingPanelRevealPending: Boolean = false

    /**
     * Rounded pill background with a 1dp border; the label loses its start margin and turns bold.
     */
    private fun applyTrackingPill(layout: LinearLayout, tv: TextView) {
        val dm = resources.displayMetrics
        val density = dm.density

        // At densities below 1 this truncates to 0. The max(1, …) below keeps at least a 1px
        // border.
        val strokePx = (1f * density).toInt()
        val selectedColor = 0x59E64545
        // 0xFFE64545 is above Int.MAX_VALUE, so it is a Long literal and needs toInt(). 0x59E64545
        // fits in an Int as it is.
        val txtSelectedColor = 0xFFE64545.toInt()

        val surfaceColor = selectedColor
        val strokeColor = txtSelectedColor

        layout.background = GradientDrawable().apply {
            setCornerRadius(4f * density)
            setColor(surfaceColor)
            setStroke(max(1, strokePx), strokeColor)
        }

        val paddingPx = (16 * density).toInt()
        layout.setPadding(paddingPx, 0, paddingPx, 0)
        // The layout must already have layout params, meaning it was inflated into a parent.
        // Otherwise setting the height fails.
        val lp = layout.layoutParams
        lp.height = (36 * density).toInt()
        layout.layoutParams = lp


        // A label without margin params keeps its margins and only turns bold.
        val tvLp = tv.layoutParams as? ViewGroup.MarginLayoutParams
        if (tvLp != null) {
            tvLp.marginStart = 0
            tv.layoutParams = tvLp
        }


        // Passing the current typeface keeps the font family and only adds bold.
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
        // The value read at bind time is kept as the baseline.
        val isLargeObject = SettingsStore.getLineScanParallelLargeObject().also {
            lineScanLargeObjectBaseline = it
        }
        // The listener is cleared before setting the checked state, so binding the stored value
        // does not apply the pitch again.
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).isChecked = isLargeObject
        // Toggling the switch applies the camera pitch right away.
        requireView().findViewById<Switch>(R.id.swLineScanLargeObject).setOnCheckedChangeListener { _, isChecked ->
            applyLineScanPitchForLargeObject(isChecked)
        }
    }

    /** Aligns the tracking option columns; returns false while the rows are not measured yet. */
    private fun applyTrackingOptionColumnAlignment(): Boolean {
        // The parallel-line layout is styled by applyParallelLineTrackingRadioStyle. It reports
        // done so the panel fit can go on.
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
        // A width of 0 means this row has not been measured yet. Returning false makes the caller
        // post another attempt instead of aligning against zero.
        if (zhPxTW == 0) return false
        // With global marker hidden there is nothing to match, so the base margins set above stay.
        if (requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).visibility != View.VISIBLE) return true
        val rhPx = requireView().findViewById<LinearLayout>(R.id.layout_GlobalMarker).width
        if (rhPx == 0) return false

        // Example: feature tracking 120px wide and global marker 90px wide give diff 30, so marker
        // tracking gets a start margin of 36dp plus 30px.
        val diff = abs(zhPxTW - rhPx)

        // The option next to the narrower first-column entry is pushed by the width difference.
        if (zhPxTW > rhPx) {
            val lp = requireView().findViewById<LinearLayout>(R.id.layout_MarkerTracking).layoutParams as? ViewGroup.MarginLayoutParams
            // Params that are not margin params count as finished, so the retry loop still ends.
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

    internal val curMarkerRadius: Int
        get() = SettingsStore.getMarkerInnerDiameters()

    /** Re-posts itself until the panel rows are measured, then sizes and reveals the dialog. */
    private fun fitScanSettingPanelLayout() {
        // This can run from a posted callback after the fragment is detached, where requireView()
        // would throw.
        if (!isAdded) {
            return
        }
        // Each retry is posted to the scroll view so it runs after another layout pass. Sizing and
        // reveal happen only once both alignment steps report true.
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

        syncLineScanPitchContentMargin()

        val finalWidth = measureScanSettingDialogWidth()

        // The reveal runs once, on the first fully measured pass. Later calls only resize the
        // dialog.
        if (scanSettingPanelRevealPending) {
            requireView().findViewById<LinearLayout>(R.id.layoutDialog).alpha = 1f
            requireView().findViewById<ScrollView>(R.id.layoutPointCloud).scrollTo(0, 0)
            scanSettingPanelRevealPending = false
        }

        applyScanSettingDialogWidth(finalWidth)
    }

    private fun dismissSettingsPanelWithoutApply() {
        LogUtil.d("[GMFLOW] settings back cancel close (no apply/restart)")
        // Both flags are set before closePage(), and the settings are closed without being
        // applied.
        CommonConfig.isBackScanPage = true
        CommonConfig.scanSettingOpened = false
        closePage()
    }

    /**
     * Panel width: at least 400dp and the top bar width, at most 92% of the screen width.
     */
    private fun finalizeScanSettingPanelWidth(contentWidthPx: Int): Int {
        val panelMinPx = DisplayUtils.dpToPx(requireContext(), 400f)
        val maxPanelPx = (resources.displayMetrics.widthPixels * 0.92f).toInt()
        // The minimum is applied first and the 92% cap last, so the cap wins. At density 3 on a
        // 1080px-wide screen, 400dp is 1200px but the result is 993px.
        val desired = max(contentWidthPx, max(scanSettingTopBarWidthPx(), panelMinPx))
        return if (desired <= maxPanelPx) {
            desired
        } else {
            maxPanelPx
        }
    }

    /** The scan object is stored as a tag keyed by the view's own id. */
    private fun getScanObjectWithViewTag(view: View): ScanObject? {
        // The tag key must be the view's own id. A missing tag or one of another type gives null.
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
        // Layout params are reassigned only when something differs. Each assignment requests a new
        // layout, and this path can run many times.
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
            layoutParams.horizontalBias = 1f
            requireView().findViewById<LinearLayout>(R.id.layoutDialog).layoutParams = layoutParams
        }
    }

    /** Switches the scan object options between the list style (pop4) and the boxed style. */
    private fun applyScanObjectPresentationStyle(pop4: Boolean) {
        val context = requireContext()
        val unselectedPadHPx = DisplayUtils.dpToPx(context, 16f)
        val unselectedPadVPx = DisplayUtils.dpToPx(requireContext(), 8f)

        // Resource 0 clears the background in the list style.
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
        // New FrameLayout params replace the old ones on every call, so the indicator's parent
        // must be a FrameLayout. In the list style the unselected icon is always shown. In the
        // boxed style the indicator starts hidden.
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
            // This is a start margin that leaves room for the indicator drawn at the start of the
            // same frame.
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
            // The boxed style gives labels full width, so centered gravity centers the text in the
            // box.
            scanObjectLabels().forEach { tv ->
                tv.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        // The current object is notified after every restyle, since the indicators above were
        // reset to their default icon.
        val selectedObject = ScanObject.getEnum(curScanObjectInt)
        notifyObjectTypeSelect(selectedObject)
    }

    private fun globalMarkerSelectionDisplayText(): String {
        val projectName = selectFrameModelInfo?.projectName
        // A blank project name falls back to the prompt even when a selection is valid.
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

        // In the parallel-line layout global marker starts at 0 and marker tracking sits 36dp
        // after it. This is the same 36dp base used by the column alignment.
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

}
