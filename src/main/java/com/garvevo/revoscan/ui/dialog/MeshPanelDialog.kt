/*
 * Builds a mesh settings panel that is inflated once and then reattached to a container each time
 * it is shown. Every show reseeds a fresh MeshConfigModel from the connected scanner's point
 * pitch. The user controls (optimize-level buttons, grid-edge stepper and text field, hole-fill
 * switch and fill sliders) write straight into the shared `config` field, and the refresh and sync
 * methods push `config` back into the views. On apply, it posts a hub event and stores the fill
 * ratio. It then either hands a copy of `config` to the panel callback or reduces it to level,
 * fill and parameter values for the legacy callback, depending on which `showDialog` overload was
 * used. Two flags stop programmatic view updates from being read back as user input.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MeshConfigModel
import com.garvevo.revoscan.view.CustomProgressBar

import app.scan.process.ScanProcessor
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import app.common.LogUtil
import app.common.SettingsStore
import device.DeviceModels

import java.util.Locale
import kotlin.math.round

/**
 * Owns one panel view and one working config. At most one of the two callbacks is set at a time,
 * and the `showDialog` overload last called picks it.
 */
class MeshPanelDialog {

    /**
     * A single-method interface, so Kotlin callers can pass a lambda. It receives a copy of the
     * config when Apply is pressed.
     */
    fun interface OnMeshPanelApplyCallback {
        fun onMeshPanelApply(config: MeshConfigModel)
    }

    /**
     * Working config that the listeners edit in place. `prepareConfigForShow` replaces it on every
     * show, so edits never carry over between shows.
     */
    private var config: MeshConfigModel = MeshConfigModel()
    /**
     * Recommended grid edge length captured at show time. `resetGridEdge` returns to this value.
     */
    private var initialGridEdgeLength = 0.1
    /**
     * Normalized scanner point pitch that bounds the fast fill diameter. It holds 0.3 until the
     * first show overwrites it.
     */
    private var pointPitchMm = 0.3
    private var recommendedFastFillDiameterMm =
        MeshConfigModel.recommendedFastFillHoleDiameterForPointPitch(0.3)

    /**
     * Null until the first `initView`. Once set it is reused, so the views and listeners are bound
     * only once.
     */
    private var rootView: View? = null

    private var layoutFastMesh: View? = null
    private var layoutHighQualityMesh: View? = null
    private var btnLevelHigh: TextView? = null
    private var btnLevelLow: TextView? = null
    private var btnLevelNone: TextView? = null
    private var ivSelectedLevelHigh: ImageView? = null
    private var ivSelectedLevelLow: ImageView? = null
    private var ivSelectedLevelNone: ImageView? = null
    private var btnGridMinus: TextView? = null
    private var btnGridPlus: TextView? = null
    private var etGridEdgeValue: EditText? = null
    private var switchFillHole: Switch? = null
    private var layoutFillHoleSlider: View? = null
    private var layoutFastFillSlider: View? = null
    private var layoutHqFillSlider: View? = null
    private var seekbarFastFillDiameter: CustomProgressBar? = null
    private var seekbarHqFillRatio: CustomProgressBar? = null
    private var tvFastFillDiameterValue: TextView? = null
    private var tvHqFillRatioValue: TextView? = null
    private var panelCallback: OnMeshPanelApplyCallback? = null
    private var legacyCallback: MeshDialog.OnMeshApplyCallback? = null
    /**
     * Raised while the switch is set from code, so the listener skips persisting and reseeding the
     * fill parameters.
     */
    private var ignoreFillHoleSwitchEvent = false
    /**
     * Stays raised from the start of a slider sync until its posted runnable runs. This keeps
     * progress callbacks triggered by setMin/setMax/progress from overwriting `config`.
     */
    private var suppressFillSliderListener = false
    /**
     * Kept so that a second help tap while the popup is open does not stack another popup.
     */
    private var helpPopup: PopupWindow? = null

    /**
     * Panel-callback overload. It clears the legacy callback so that `applyConfig` takes the
     * copy-the-config branch.
     */
    fun showDialog(
        containerView: ViewGroup,
        callback: OnMeshPanelApplyCallback
    ) {
        panelCallback = callback
        legacyCallback = null
        // Inflates with the first container's context only. Later shows reuse the same view tree.
        if (rootView == null) {
            initView(containerView.context)
        }
        attachTo(containerView)
    }

    /**
     * Legacy overload. Clearing `panelCallback` makes `applyConfig` send level, fill flag and fill
     * parameter instead of the config object.
     */
    fun showDialog(
        containerView: ViewGroup,
        callback: MeshDialog.OnMeshApplyCallback
    ) {
        panelCallback = null
        legacyCallback = callback
        if (rootView == null) {
            initView(containerView.context)
        }
        attachTo(containerView)
    }

    /**
     * Reseeds the config before attaching. The panel is detached from any earlier parent first,
     * because a View with a parent cannot be added again (`addView` would throw
     * IllegalStateException).
     */
    private fun attachTo(containerView: ViewGroup) {
        prepareConfigForShow()
        rootView?.let { panel ->
            if (panel.parent != null) {
                (panel.parent as ViewGroup).removeView(panel)
            }
            containerView.addView(
                panel,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Starts every show from defaults: FAST mode, LOW optimize level, and fill parameters seeded
     * from the normalized pitch. Any earlier edits are discarded.
     */
    private fun prepareConfigForShow() {
        val scannerSn = ScanProcessor.getInstance().scannerSn
        // A pitch string that cannot be parsed falls back to 0.0, and that value then goes through
        // normalization.
        val rawPitchMm = DeviceModels.getPointPitch(scannerSn).toDoubleOrNull() ?: 0.0
        pointPitchMm = MeshConfigModel.normalizedPointPitch(rawPitchMm)
        recommendedFastFillDiameterMm =
            MeshConfigModel.recommendedFastFillHoleDiameterForPointPitch(pointPitchMm)
        // The grid default is derived from the raw pitch, while the fill bounds use the normalized
        // pitch.
        config = MeshConfigModel.defaultConfigWithRecommendedGridEdgeLength(rawPitchMm).apply {
            mode = MeshConfigModel.MeshMode.FAST
            optimizeLevel = MeshConfigModel.OptimizeLevel.LOW
            MeshConfigModel.seedFillHoleParams(this, pointPitchMm)
        }
        initialGridEdgeLength = config.gridEdgeLength
        LogUtil.info(
            "[MeshVerify][UI] HQ recommendedGridEdge=${"%.2f".format(Locale.US, initialGridEdgeLength)} " +
                    "recommendedPointPitch=${"%.3f".format(Locale.US, pointPitchMm)}"
        )
        if (rootView != null) {
            // The silent setter keeps the switch listener from persisting the value or overwriting
            // the seeded fill parameters.
            setFillHoleSwitchChecked(config.enableHoleFill)
            refreshModeUI()
            refreshGridValueUI()
            refreshFillHoleSliderUI()
        }
    }

    /**
     * The listeners read the `config` property on every event, so they act on whichever config the
     * latest show created.
     */
    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dialog_mesh_panel, null)

        rootView?.run {
            layoutFastMesh = findViewById(R.id.layoutFastMesh)
            layoutHighQualityMesh = findViewById(R.id.layoutHighQualityMesh)

            btnLevelHigh = findViewById(R.id.btnLevelHigh)
            btnLevelLow = findViewById(R.id.btnLevelLow)
            btnLevelNone = findViewById(R.id.btnLevelNone)
            btnLevelHigh?.setOnClickListener { selectOptimizeLevel(MeshConfigModel.OptimizeLevel.HIGH) }
            btnLevelLow?.setOnClickListener { selectOptimizeLevel(MeshConfigModel.OptimizeLevel.LOW) }
            btnLevelNone?.setOnClickListener { selectOptimizeLevel(MeshConfigModel.OptimizeLevel.NONE) }
            ivSelectedLevelHigh = findViewById(R.id.ivSelectedLevelHigh)
            ivSelectedLevelLow = findViewById(R.id.ivSelectedLevelLow)
            ivSelectedLevelNone = findViewById(R.id.ivSelectedLevelNone)
            findViewById<TextView?>(R.id.btnOptimizeHelp)?.setOnClickListener {
                showOptimizeHelpPopup(context, it)
            }

            findViewById<TextView?>(R.id.tvGridEdgeLabel)?.text = "${ContextUtils.getString(R.string.GridSize)} (mm)"
            etGridEdgeValue = findViewById(R.id.etGridEdgeValue)
            val btnResetGridEdge = findViewById<ImageView?>(R.id.btnResetGridEdge)
            btnGridMinus = findViewById(R.id.btnGridMinus)
            btnGridPlus = findViewById(R.id.btnGridPlus)
            btnResetGridEdge?.setOnClickListener { resetGridEdge() }
            btnGridMinus?.setOnClickListener { stepGridEdge(-0.1) }
            btnGridPlus?.setOnClickListener { stepGridEdge(0.1) }
            // Each parseable edit is clamped into `config` at once, but the text is not rewritten,
            // so partial typing is left alone. Text such as "" or "." leaves `config` unchanged.
            etGridEdgeValue?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    s?.toString()?.toDoubleOrNull()?.let {
                        config.gridEdgeLength = MeshConfigModel.clampGridEdgeLength(it)
                    }
                }
            })
            // Done commits the text: it reformats to the clamped value, drops focus and hides the
            // keyboard. Returning true consumes the action.
            etGridEdgeValue?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitGridEdgeText(v as EditText)
                    v.clearFocus()
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    true
                } else {
                    false
                }
            }
            // Leaving the field also commits, so text that cannot be parsed ends up as 0.0 clamped
            // into range.
            etGridEdgeValue?.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    commitGridEdgeText(v as EditText)
                }
            }

            switchFillHole = findViewById(R.id.switchFillHole)
            layoutFillHoleSlider = findViewById(R.id.layoutFillHoleSlider)
            layoutFastFillSlider = findViewById(R.id.layoutFastFillSlider)
            layoutHqFillSlider = findViewById(R.id.layoutHqFillSlider)
            findViewById<TextView?>(R.id.tvFastFillDiameterLabel)?.text =
                ContextUtils.getString(R.string.MeshHoleDiameterLess)
            tvFastFillDiameterValue = findViewById(R.id.tvFastFillDiameterValue)
            tvHqFillRatioValue = findViewById(R.id.tvHqFillRatioValue)
            seekbarFastFillDiameter = findViewById(R.id.seekbarFastFillDiameter)
            seekbarHqFillRatio = findViewById(R.id.seekbarHqFillRatio)
            // Progress is in hundredths of a millimetre; for example, 45 becomes 0.45 mm. During a
            // drag the value is stored unclamped.
            seekbarFastFillDiameter?.listener = object : CustomProgressBar.ProgressListener {
                override fun onProgressChange(currentValue: Int) {
                    if (suppressFillSliderListener) return
                    config.fastFillHoleDiameterMm = currentValue / 100.0
                    tvFastFillDiameterValue?.text =
                        "%.2f".format(Locale.US, config.fastFillHoleDiameterMm)
                }

                // On release the value is clamped to the pitch-based bounds, and the sync snaps
                // the bar to the stored value.
                override fun onProgressChangeEnd(currentValue: Int) {
                    config.fastFillHoleDiameterMm =
                        MeshConfigModel.clampFastFillHoleDiameter(currentValue / 100.0, pointPitchMm)
                    syncFastFillDiameterSeekbarFromConfig()
                }
            }
            // Progress is a percentage; for example, 30 becomes a ratio of 0.30.
            seekbarHqFillRatio?.listener = object : CustomProgressBar.ProgressListener {
                override fun onProgressChange(currentValue: Int) {
                    if (suppressFillSliderListener) return
                    config.hqFillHoleRatio = currentValue / 100.0
                    tvHqFillRatioValue?.text = "$currentValue%"
                }

                // On release the ratio is held to 0.01..1.0 before syncing, and the raw percent is
                // persisted.
                override fun onProgressChangeEnd(currentValue: Int) {
                    config.hqFillHoleRatio = (currentValue / 100.0).coerceIn(0.01, 1.0)
                    syncHqFillRatioSeekbarFromConfig()
                    SettingsStore.setInt("fillHoleRatio", currentValue)
                }
            }
            findViewById<ImageView?>(R.id.btnResetFastFillDiameter)?.setOnClickListener { resetFastFillDiameter() }
            findViewById<ImageView?>(R.id.btnResetHqFillRatio)?.setOnClickListener { resetHqFillRatio() }
            // Turning the switch on resets the diameter to the recommended value and the ratio to
            // 0.3, discarding earlier slider choices. Turning it off keeps the values but hides
            // the sliders.
            switchFillHole?.setOnCheckedChangeListener { _, isChecked ->
                if (ignoreFillHoleSwitchEvent) return@setOnCheckedChangeListener
                config.enableHoleFill = isChecked
                SettingsStore.setBoolean("isFillHole", isChecked)
                if (isChecked) {
                    config.fastFillHoleDiameterMm = recommendedFastFillDiameterMm
                    config.hqFillHoleRatio = 0.3
                }
                refreshFillHoleSliderUI()
            }
            findViewById<TextView?>(R.id.btnApply)?.setOnClickListener { applyConfig() }
        }
    }

    /**
     * Restores the grid edge computed at the latest show and clamps it again before redrawing.
     */
    fun resetGridEdge() {
        config.gridEdgeLength = MeshConfigModel.clampGridEdgeLength(initialGridEdgeLength)
        refreshGridValueUI()
    }

    fun resetFastFillDiameter() {
        config.fastFillHoleDiameterMm = recommendedFastFillDiameterMm
        syncFastFillDiameterSeekbarFromConfig()
    }

    fun resetHqFillRatio() {
        config.hqFillHoleRatio = 0.3
        syncHqFillRatioSeekbarFromConfig()
    }

    /**
     * The event is posted before either callback runs. The ratio is stored as a rounded percent,
     * so 0.3 becomes 30.
     */
    fun applyConfig() {
        SharedEventHub.meshApplyEvent().postValue(null)
        SettingsStore.setInt("fillHoleRatio", round(config.hqFillHoleRatio * 100).toInt())

        val panelCb = panelCallback
        if (panelCb != null) {
            LogUtil.info(config.meshVerifyLogSummary())
            // A copy is handed over, so later panel edits do not change the object the receiver
            // already holds.
            panelCb.onMeshPanelApply(config.copy())
        } else {
            val meshLevel = config.legacyMeshLevelValue()
            val enableFill = config.enableHoleFill
            // With hole fill off, the legacy receiver gets 0.0 instead of a pitch-derived
            // parameter.
            val fillParam = if (enableFill) {
                config.effectiveFillParameterWithPointPitch(pointPitchMm)
            } else {
                0.0
            }
            legacyCallback?.onMeshApplyCallback(meshLevel, enableFill, fillParam)
        }
    }

    /**
     * Only updates the level's highlight. Nothing is sent until Apply.
     */
    fun selectOptimizeLevel(level: MeshConfigModel.OptimizeLevel) {
        config.optimizeLevel = level
        refreshOptimizeLevelUI()
    }

    private fun optimizeLevelBackground(level: MeshConfigModel.OptimizeLevel): Int {
        return if (config.optimizeLevel == level) {
            R.drawable.bg_object_type_selected
        } else {
            R.drawable.bg_object_type_noselect2
        }
    }

    /**
     * Always shows the fast layout and hides the high-quality one, whatever `config.mode` holds.
     */
    private fun refreshModeUI() {
        layoutFastMesh?.visibility = View.VISIBLE
        layoutHighQualityMesh?.visibility = View.GONE
        refreshOptimizeLevelUI()
        refreshFillHoleSliderUI()
    }

    /**
     * Each level button gets the selected background and check icon only when it matches
     * `config.optimizeLevel`, so exactly one is marked.
     */
    private fun refreshOptimizeLevelUI() {
        btnLevelHigh?.setBackgroundResource(optimizeLevelBackground(MeshConfigModel.OptimizeLevel.HIGH))
        btnLevelLow?.setBackgroundResource(optimizeLevelBackground(MeshConfigModel.OptimizeLevel.LOW))
        btnLevelNone?.setBackgroundResource(optimizeLevelBackground(MeshConfigModel.OptimizeLevel.NONE))
        ivSelectedLevelHigh?.visibility =
            if (config.optimizeLevel == MeshConfigModel.OptimizeLevel.HIGH) View.VISIBLE else View.GONE
        ivSelectedLevelLow?.visibility =
            if (config.optimizeLevel == MeshConfigModel.OptimizeLevel.LOW) View.VISIBLE else View.GONE
        ivSelectedLevelNone?.visibility =
            if (config.optimizeLevel == MeshConfigModel.OptimizeLevel.NONE) View.VISIBLE else View.GONE
    }

    /**
     * Writes two decimals and moves the cursor to the end. The bounds use a small tolerance so
     * float noise still disables a button; for example, 0.10 disables minus and 2.00 disables
     * plus.
     */
    private fun refreshGridValueUI() {
        etGridEdgeValue?.let { editText ->
            editText.setText("%.2f".format(Locale.US, config.gridEdgeLength))
            editText.setSelection(editText.text?.length ?: 0)
        }
        val canDecrease = config.gridEdgeLength > 0.100001
        val canIncrease = config.gridEdgeLength < 1.999999
        btnGridMinus?.isEnabled = canDecrease
        btnGridPlus?.isEnabled = canIncrease
        btnGridMinus?.alpha = if (canDecrease) 1F else 0.4F
        btnGridPlus?.alpha = if (canIncrease) 1F else 0.4F
    }

    /**
     * Rounds to hundredths before clamping to remove float drift. For example, 0.3 + 0.1 gives
     * 0.4000000000000001, which rounds to 0.40.
     */
    fun stepGridEdge(delta: Double) {
        config.gridEdgeLength =
            MeshConfigModel.clampGridEdgeLength(round((config.gridEdgeLength + delta) * 100.0) / 100.0)
        refreshGridValueUI()
    }

    /**
     * Empty or invalid text becomes 0.0, which the clamp then moves into the allowed range.
     */
    private fun commitGridEdgeText(editText: EditText) {
        val value = editText.text.toString().toDoubleOrNull() ?: 0.0
        config.gridEdgeLength = MeshConfigModel.clampGridEdgeLength(value)
        refreshGridValueUI()
    }

    /**
     * When hole fill is off, the whole block is hidden and no slider is synced. Otherwise
     * `config.mode` picks the slider, and only the visible one is synced.
     */
    private fun refreshFillHoleSliderUI() {
        val showFillHole = config.enableHoleFill
        layoutFillHoleSlider?.visibility = if (showFillHole) View.VISIBLE else View.GONE
        if (!showFillHole) return
        val isFast = config.mode == MeshConfigModel.MeshMode.FAST
        layoutFastFillSlider?.visibility = if (isFast) View.VISIBLE else View.GONE
        layoutHqFillSlider?.visibility = if (isFast) View.GONE else View.VISIBLE
        if (isFast) {
            syncFastFillDiameterSeekbarFromConfig()
        } else {
            syncHqFillRatioSeekbarFromConfig()
        }
    }

    /**
     * The flag is lowered right after the assignment, so only the change triggered here is
     * ignored.
     */
    private fun setFillHoleSwitchChecked(checked: Boolean) {
        ignoreFillHoleSwitchEvent = true
        switchFillHole?.isChecked = checked
        ignoreFillHoleSwitchEvent = false
    }

    /**
     * Builds the content in code each time. It is sized to the panel's width minus two paddings,
     * or wrap_content when the panel has no width yet. Focusable plus outside-touchable lets a tap
     * outside close it.
     */
    fun showOptimizeHelpPopup(context: Context, anchor: View) {
        if (helpPopup?.isShowing == true) return
        val padding = DisplayUtils.dpToPx(context, 14F)
        val marginTop = DisplayUtils.dpToPx(context, 8F)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xFF595959.toInt())
        }
        content.addView(TextView(context).apply {
            text = ContextUtils.getString(R.string.MeshOptimize)
            setTextColor(0x73FFFFFF)
            textSize = 14F
        })
        content.addView(TextView(context).apply {
            text = ContextUtils.getString(R.string.MeshOptimizeHelp)
            setTextColor(Color.WHITE)
            textSize = 14F
            setPadding(0, marginTop, 0, 0)
        })
        val dialogWidth = rootView?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val popupWidth =
            if (dialogWidth > 0) dialogWidth - padding * 2 else ViewGroup.LayoutParams.WRAP_CONTENT
        helpPopup = PopupWindow(content, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAsDropDown(anchor, 0, marginTop, Gravity.START)
        }
    }

    /**
     * Clamps the config and snaps it to the slider's hundredth steps, so the config matches what
     * the bar can show. For example, 0.456 rounds to 46 and is stored as 0.46.
     */
    private fun syncFastFillDiameterSeekbarFromConfig() {
        config.fastFillHoleDiameterMm =
            MeshConfigModel.clampFastFillHoleDiameter(config.fastFillHoleDiameterMm, pointPitchMm)
        val minUi = round(MeshConfigModel.minFastFillHoleDiameterForPointPitch(pointPitchMm) * 100.0).toInt()
        val maxUi = round(MeshConfigModel.maxFastFillHoleDiameterForPointPitch(pointPitchMm) * 100.0).toInt()
        val progressValue =
            round(config.fastFillHoleDiameterMm * 100.0).toInt().coerceIn(minUi, maxUi)
        config.fastFillHoleDiameterMm = progressValue / 100.0
        val valueText = "%.2f".format(Locale.US, config.fastFillHoleDiameterMm)
        // Without a seekbar, the config is still normalized, but no views are touched.
        val seekbar = seekbarFastFillDiameter ?: return
        suppressFillSliderListener = true
        seekbar.setMinValue(minUi)
        seekbar.setMaxValue(maxUi)
        // The progress is set in a posted runnable, which also lowers the suppression flag.
        // Callbacks from the range changes above are therefore ignored.
        seekbar.post {
            seekbar.progressValue = progressValue
            tvFastFillDiameterValue?.text = valueText
            suppressFillSliderListener = false
        }
    }

    /**
     * The slider range is 1..100 percent. The ratio is resolved and then snapped; for example,
     * 0.305 becomes 31, then 0.31.
     */
    private fun syncHqFillRatioSeekbarFromConfig() {
        config.hqFillHoleRatio = MeshConfigModel.resolveHqFillHoleRatio(config.hqFillHoleRatio)
        val minUi = round(0.01 * 100.0).toInt()
        val maxUi = round(1.0 * 100.0).toInt()
        val progressValue =
            round(config.hqFillHoleRatio * 100.0).toInt().coerceIn(minUi, maxUi)
        config.hqFillHoleRatio = progressValue / 100.0
        val valueText = "$progressValue%"
        val seekbar = seekbarHqFillRatio ?: return
        suppressFillSliderListener = true
        seekbar.setMinValue(minUi)
        seekbar.setMaxValue(maxUi)
        seekbar.post {
            seekbar.progressValue = progressValue
            tvHqFillRatioValue?.text = valueText
            suppressFillSliderListener = false
        }
    }

}
