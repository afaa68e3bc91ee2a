package com.garvevo.revoscan.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MarkerScanUiStats
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.DepthCameraSettingHandle
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle
import com.garvevo.revoscan.vm.ScanPanelViewModule
import flow.FlowContext
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.MemoryMonitor

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {
    private var scanStatus: ScanStatus? = null

    /** Depth camera settings popup. */
    internal val depthCameraSettingHandle: DepthCameraSettingHandle by lazy {
        DepthCameraSettingHandle(requireActivity())
    }

    /** RGB camera settings popup. */
    private val rgbCameraSettingHandle: RgbCameraSettingHandle by lazy {
        RgbCameraSettingHandle(requireActivity())
    }

    private var photoTimer: CountDownTimer? = null

    private var globalMarkerQualityUi = 0

    private var globalMarkerStatsCutUi = 0

    private var globalMarkerStatsSumUi = 0

    private var globalPackScanDisplayFps = 0f

    /** Cached min width of the stats value text, in px. */
    private var markerStatsValueMinWidthPx = 0

    private fun getMaxFrameCount(): Int {
        NewCameraMgr.getInstance()
        return ScanProjectBase.getMemoryBasedLimit()
    }

    private fun fallbackHostContextFromGlobals(): FlowContext =
        FlowContext(
            surfaceType = SettingsStore.getSurfaceType(),
            accuracyMode = SettingsStore.getAccuracyMode(),
            scanObject = SettingsStore.getScanObject(),
            hasColor = if (SettingsStore.getHasColor()) 1 else 0,
            globalMarkerInnerDiameters = SettingsStore.getGlobalMarkerInnerDiameters(),
            connectedCameraId = SettingsStore.getConnectedCameraId(),
            depthScanMode = SettingsStore.getScanMode(),
        )

    private fun applyGlobalMarkerPackFrameRateDisplay(rgbFramesPerSecond: Float) {
        if (!isGlobalMarkerPackScanUiActive()) {
            // INVISIBLE keeps the row's layout space so neighbours do not shift. Alpha 0 hides it
            // even if another path sets it back to visible.
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            return
        }
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 1f
        // A non-positive rate keeps the last positive one, so a dropped frame report does not
        // blank the readout; "--" shows only before any positive rate arrives.
        if (rgbFramesPerSecond > 0f) globalPackScanDisplayFps = rgbFramesPerSecond
        val fps = if (rgbFramesPerSecond > 0f) rgbFramesPerSecond else globalPackScanDisplayFps
        if (fps > 0f) {
            // The shown value is the RGB rate plus 2, capped at 18 unless the surface is
            // line-scan. For example, 17.3 becomes 19.3, then 18.0; 10 becomes 12.0.
            var mapped = fps + 2f
            if (!isLineScanSurfaceSession()) mapped = minOf(mapped, 18f)
            // The format uses the default locale, which may give a comma decimal separator; the
            // replace forces a dot.
            requireView().findViewById<TextView>(R.id.tvFrameRate).text = (" %.1f".format(mapped)).replace(",", ".")
        } else {
            requireView().findViewById<TextView>(R.id.tvFrameRate).text = " --"
        }
    }

    /**
     * Quality 1 is qualified and 2 is unqualified. Any other value shows "--".
     */
    private fun applyGlobalMarkerScanQuality(quality: Int) {
        val qualityText =
            when (quality) {
                1 -> ContextUtils.getString(R.string.ScanQualityQualified)

                2 -> ContextUtils.getString(R.string.ScanQualityUnqualified)

                else -> "--"
            }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text = qualityText
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).ellipsize = null
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).setTextColor(
            when (quality) {
                1 -> Color.parseColor("#10AB63")

                2 -> Color.parseColor("#A6A6A6")

                else -> Color.WHITE
            }
        )
        applyMarkerScanQualityValueMinWidth(qualityText)
    }

    private fun applyGlobalMarkerStatsBarVisible() {
        runOnScanPanelUi { applyGlobalMarkerStatsBarVisibleOnUiThread() }
    }

    private fun applyGlobalMarkerStatsBarVisibleOnUiThread() {
        // The stats bar is never shown while the no-connection layout is visible, and it is never
        // shown outside global marker mode.
        if (!shouldShowGlobalMarkerStatsUi() ||
            requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility ==
            View.VISIBLE
        ) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFrameRow).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsQuality).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility =
            if (shouldShowMarkerScanStatsTemperature()) View.VISIBLE else View.GONE
        // In global marker mode the per-frame point, frame count and frame rate rows are hidden,
        // because the stats bar replaces them.
        requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTitle).text =
            ContextUtils.getString(R.string.CurFrameSlashAccum)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsFpsTitle).text =
            ContextUtils.getString(R.string.MarkerStatsFpsColon)
        applyGlobalMarkerStatsValueStyle()
        applyGlobalMarkerStatsPlaceholderIfNeeded()
    }

    /**
     * 统计值或质量为空时填入占位（0/0、--）。
     */
    private fun applyGlobalMarkerStatsPlaceholderIfNeeded() {
        // A null or blank value gets the "0/0" placeholder and its matching slot width.
        if (requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text
                ?.isBlank()
            ?: true
        ) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text =
                "0/0"
            applyGlobalMarkerStatsValueSlotWidth("0/0")
        }
        // A literal "null" string counts as empty, so quality 0 is applied and shows a white "--".
        if (requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text
            ?.toString()
            .orEmpty().let { it.isEmpty() || it == "null" }
        ) {
            applyGlobalMarkerScanQuality(0)
        }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
            "${ContextUtils.getString(R.string.GlobalMarkerScanQuality)}:"
    }

    private fun applyGlobalMarkerStatsValueStyle() {
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        applyGlobalMarkerStatsValueSlotWidth(
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text?.toString().orEmpty()
        )
    }

    /** 顶栏按钮：流程中显示退出，否则显示设置；字号按界面语言调整。 */
    private fun applyGlobalMarkerTopBarTitle(showScanGuidePage: Boolean) {
        requireView().findViewById<TextView>(R.id.btnSetting).text =
            ContextUtils.getString(if (showScanGuidePage) R.string.GlobalMarkerFlowExit else R.string.Setting)
        val language =
            ContextUtils.Language.fromValue(
                SettingsStore.getLanguage()
            ).let { if (it === ContextUtils.Language.SYS) ContextUtils.Language._EN else it }
        requireView().findViewById<TextView>(R.id.btnSetting).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            when {
                // These languages always get 11dp. English and Spanish drop to 12dp only for the
                // longer exit label. All others get 14dp.
                language === ContextUtils.Language._RU ||
                    language === ContextUtils.Language._DE ||
                    language === ContextUtils.Language._IT ||
                    language === ContextUtils.Language._FR ||
                    language === ContextUtils.Language._PT -> 11f
                (language === ContextUtils.Language._EN || language === ContextUtils.Language._ES) &&
                    showScanGuidePage -> 12f
                else -> 14f
            }
        )
    }

    private fun applyMarkerScanQualityValueMinWidth(text: String) {
        val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue)
        // Adding 0.5 before toInt rounds the measured width to the nearest pixel instead of
        // truncating.
        tv.minWidth = (tv.paint.measureText(text) + 0.5f).toInt()
    }

    private fun applyMarkerScanUiStats(stats: MarkerScanUiStats) {
        runOnScanPanelUi {
            if (shouldShowGlobalMarkerStatsUi()) {
                // Updates are ignored while pausing, so the last counts and quality stay on
                // screen.
                if (scanStatus == ScanStatus.Pausing) {
                    return@runOnScanPanelUi
                }
                ensureGlobalMarkerStatsLayoutForCreateFlow()
                // Negative counts are clamped to zero before being stored and shown.
                val cut = stats.cutCount.coerceAtLeast(0)
                val sum = stats.sumCount.coerceAtLeast(0)
                // Once non-zero counts are shown, a 0/0 update is dropped, so the bar never falls
                // back to zero mid-scan.
                if (cut == 0 && sum == 0 &&
                    (
                        globalMarkerStatsCutUi > 0 ||
                            globalMarkerStatsSumUi > 0
                        )
                ) {
                    return@runOnScanPanelUi
                }
                globalMarkerStatsCutUi = cut
                globalMarkerStatsSumUi = sum
                globalMarkerQualityUi = stats.globalMarkerScanQuality
                updateGlobalMarkerStatsFrameDisplay(cut, sum)
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                    "${ContextUtils.getString(R.string.GlobalMarkerScanQuality)}:"
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).visibility =
                    View.VISIBLE
                applyGlobalMarkerScanQuality(stats.globalMarkerScanQuality)
            } else if (shouldShowMarkerSplicingScanQualityUi()) {
                if (requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility !=
                    View.VISIBLE
                ) {
                    refreshMarkerScanStatsVisibility()
                }
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                    "${ContextUtils.getString(R.string.ScanQuality)}:"
                applyEpipolarScanQuality(stats.epipolarError)
            }
        }
    }

    private fun applyMarkerSplicingStatsValueStyle() {
        // Undoes the global marker monospace style and min width, so splicing values size
        // naturally.
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).minWidth = 0
    }

    private fun cancelPhotoTimer() {
        requireView().findViewById<TextView>(R.id.tvScanTimeCount).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setImageResource(
            when {
                // The icon depends on whether a photo countdown time is selected.
                CommonConfig.curSelectPhotoTime > 0 -> R.drawable.ic_scan_btn_scan
                else -> R.drawable.ic_scan_btn_photo
            }
        )
        // Cancelling a null timer is a no-op. The UI is reset first either way.
        this.photoTimer?.cancel()
    }

    private fun ensureGlobalMarkerStatsLayoutForCreateFlow() {
        applyGlobalMarkerStatsBarVisible()
    }

    /** 按当前字号测量 `999/999` 的宽度，只测一次。 */
    private fun ensureGlobalMarkerStatsValueMinWidth(): Int {
        // Measured once and cached. A later text size change is not re-measured unless the cache
        // is reset to zero or below.
        if (markerStatsValueMinWidthPx <= 0) {
            val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue)
            markerStatsValueMinWidthPx = (tv.paint.measureText("999/999") + 0.5f).toInt()
        }
        return markerStatsValueMinWidthPx
    }

    /** 采样宿主上下文并结束流程后，弹出退出选择页。 */
    internal fun finishGlobalMarkerWorkflowExitToPicker() {
        // Does nothing unless hosted by ScanActivity.
        val act = activity as? ScanActivity
        if (act == null) {
            return
        }
        // The context is captured before the workflow ends, and it is handed over before the
        // picker is presented, so the picker reads it.
        val ctx = captureHostContextAndTerminateGlobalMarkerWorkflow()
        act.setExitPickerHostContext(ctx)
        act.presentGlobalMarkerExitPicker()
    }

    /**
     * Readings of 1 or below show "--". For example, 25 gives "25°C" and 0 gives "--".
     */
    internal fun formatMarkerStatsTemperature(tempCelsius: Int): String =
        if (tempCelsius > 1) "${tempCelsius}°C" else "--"
}
