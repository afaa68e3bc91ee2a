/*
 * MeshDialog builds a panel for choosing mesh quality and a hole-fill ratio; the view is inflated
 * once and can be moved into any container. On its first call, showDialog runs initView, which
 * reads the meshing level from ModelProcessSdkProcessor and the saved settings. It then wires two
 * CustomProgressBar listeners, a fill-hole switch and two reset buttons. Quality is kept as an
 * integer in tenths, so 5.5 is held as 55. Finished slider moves persist their values at once, and
 * applyMesh posts a shared event, saves the quality and hands quality, fill flag and ratio
 * fraction to the callback.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import app.common.SettingsStore
import app.display.ContextUtils
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.CustomProgressBar

//mesh弹窗
class MeshDialog {
    /**
     * Quality in tenths: 55 stands for a quality factor of 5.5.
     */
    private val DEFAULT_QUALITY = 55
    private var curQuality = DEFAULT_QUALITY
    private var defaultQuality = DEFAULT_QUALITY
    private val minRatio = 1
    private val maxRatio = 100
    /**
     * Ratio in percent; only the declaration assigns it, so resetRatio always restores 30.
     */
    private var defaultRatio = 30
    private var curRatio = defaultRatio
    private var rootView: View? = null
    private var tvMeshSideLength: TextView? = null
    private var btnResetQualityRatio: ImageView? = null
    private var tvQualityValue: TextView? = null
    private var seekbarQualityValue: CustomProgressBar? = null
    private var switchViewFillHole: Switch? = null
    private var btnResetRatio: ImageView? = null
    private var tvRatioValue: TextView? = null
    private var seekbarRatioValue: CustomProgressBar? = null
    private var btnApply: TextView? = null

    private var isChecking = false

    fun showDialog(containerView: ViewGroup, callback: OnMeshApplyCallback) {
        // The view is built only on the first call, so the callback passed then stays bound to the
        // apply button on later calls.
        if (rootView == null) {
            initView(containerView.context, callback)
        }

        rootView?.run {
            // A View may have only one parent, and adding an attached view throws
            // IllegalStateException, so it is detached from any earlier container first.
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            containerView.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    private fun initView(context: Context, callback: OnMeshApplyCallback) {

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh, null)
        // The bounds 1f and 6f times ten give a slider range of 10 to 60.
        val minMeshQuality = (getMinMeshQuality() * 10).toInt()

        val deviceType = ScanProcessor.getInstance().scannerSn
        val maxMeshQuality = (getMaxMeshQuality(deviceType) * 10).toInt()

        var meshingLevel = ModelProcessSdkProcessor.getMeshingLevel().toFloat()
        // A non-positive level from the SDK falls back to 5.5, which gives a slider value of 55.
        if (meshingLevel <= 0f) {
            meshingLevel = 5.5f
        }
        defaultQuality = (meshingLevel * 10).toInt()
        curQuality = defaultQuality
        tvMeshSideLength = rootView!!.findViewById(R.id.tvMeshSideLength)
        updateMeshSideLength(meshingLevel.toDouble())

        btnResetQualityRatio = rootView!!.findViewById<ImageView>(R.id.btnResetQualityRatio)
        btnResetQualityRatio?.setOnClickListener { resetQuality() }

        tvQualityValue = rootView!!.findViewById<TextView>(R.id.tvQualityValue)
        seekbarQualityValue = rootView!!.findViewById<CustomProgressBar>(R.id.seekbarQualityValue)
        seekbarQualityValue?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChangeEnd(progress: Int) {
                // Progress is in tenths, so 42 is shown as "4.2".
                tvQualityValue?.text = "${progress / 10.0}"
                defaultQuality = progress

                val v = (defaultQuality / 10f)
                // Stored as a float, 4.2 for progress 42, in the "setting" preferences under
                // "meshQuality".
                SettingsStore.app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit().apply {
                    putFloat("meshQuality", v)
                    apply()
                }

                curQuality = defaultQuality
                updateMeshSideLength(progress / 10.0)
            }

            // Progress change is not completed.
            override fun onProgressChange(progress: Int) {
                // While dragging, only the label and side length change; curQuality is not
                // updated, so applying mid-drag uses the last finished value.
                tvQualityValue?.text = "${progress / 10.0}"
                updateMeshSideLength(progress / 10.0)
            }
        }
        seekbarQualityValue?.setMinValue(minMeshQuality)
        seekbarQualityValue?.setMaxValue(maxMeshQuality)
        seekbarQualityValue?.setProgressValue(curQuality)
        tvQualityValue?.text = (curQuality / 10.0).toString()

        switchViewFillHole = rootView!!.findViewById<Switch>(R.id.switchViewFillHole)
        // The ratio slider is enabled only while hole filling is on, and the choice is persisted
        // at once.
        switchViewFillHole?.setOnCheckedChangeListener { buttonView, isChecked ->
            seekbarRatioValue?.isEnabled = isChecked
            SettingsStore.setBoolean("isFillHole", isChecked)
        }

        btnResetRatio = rootView!!.findViewById<ImageView>(R.id.btnResetRatio)
        btnResetRatio?.setOnClickListener { resetRatio() }

        tvRatioValue = rootView!!.findViewById<TextView>(R.id.tvRatioValue)
        seekbarRatioValue = rootView!!.findViewById<CustomProgressBar>(R.id.seekbarRatioValue)
        seekbarRatioValue?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChangeEnd(progress: Int) {
                curRatio = progress
                tvRatioValue?.text = "$curRatio%"
                SettingsStore.setInt("fillHoleRatio", curRatio)
            }

            // Progress change is not completed.
            override fun onProgressChange(progress: Int) {
                // Unlike quality, curRatio follows the drag, but it is saved only when the drag
                // ends.
                curRatio = progress
                tvRatioValue?.text = "$curRatio%"
            }
        }
        seekbarRatioValue?.setMinValue(minRatio)
        seekbarRatioValue?.setMaxValue(maxRatio)
        seekbarRatioValue?.setProgressValue(curRatio)
        seekbarRatioValue?.setEnabled(false)
        tvRatioValue?.text = "$curRatio%"

        btnApply = rootView!!.findViewById<TextView>(R.id.btnApply)
        btnApply?.setOnClickListener { applyMesh(callback) }


        val curMeshQuality = ModelProcessSdkProcessor.getMeshingLevel().toFloat()
        val quality = if (curMeshQuality <= 0f) {
            5.5f
        } else {
            curMeshQuality
        }
        // The fallback above keeps quality at least 5.5 or a positive SDK level, so this branch
        // always runs and re-seeds the slider from the SDK.
        if (quality > 0f) {
            curQuality = (quality * 10).toInt()

            seekbarQualityValue?.setProgressValue(curQuality)
            tvQualityValue?.text = (curQuality / 10.0).toString()
        }

        val isFillHole = SettingsStore.getBoolean("isFillHole")
        if (isFillHole) {
            switchViewFillHole!!.setChecked(true)
        }

        // Reads the stored ratio with 30 as the fallback; a non-positive value leaves curRatio
        // unchanged.
        val holeRatio: Int = SettingsStore.getInt(30, "fillHoleRatio")
        if (holeRatio > 0) {
            curRatio = holeRatio
            seekbarRatioValue?.setProgressValue(curRatio)
            tvRatioValue?.text = "$curRatio%"
        }
    }


    fun resetQuality() {
        //Mesh质量系数重置
        defaultQuality = (ModelProcessSdkProcessor.getMeshingLevel() * 10).toInt()
        // A level below 0.1, such as 0.04, truncates to 0 and falls back to 55.
        if (defaultQuality <= 0) {
            defaultQuality = DEFAULT_QUALITY
        }
        val v = defaultQuality / 10f
        SettingsStore.app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit().apply {
            putFloat("meshQuality", v)
            apply()
        }
        curQuality = defaultQuality

        seekbarQualityValue?.setProgressValue(curQuality)
        tvQualityValue?.text = (curQuality / 10.0).toString()
    }

    fun resetRatio() {
        // Ratio reset
        curRatio = defaultRatio
        // The slider, label and stored "fillHoleRatio" are all set back to 30 together.
        seekbarRatioValue?.setProgressValue(curRatio)
        tvRatioValue?.text = "$curRatio%"
        SettingsStore.setInt("fillHoleRatio", curRatio)
    }

    fun applyMesh(callback: OnMeshApplyCallback) {
        // Apply on settings.
        SharedEventHub.getMeshApplyEvent().postValue(null)

        // For example, curQuality 42 gives 4.2; with filling on, curRatio 30 gives 0.3, and with
        // filling off the ratio is 0.0.
        val quality = curQuality / 10.0
        val isFillHole = switchViewFillHole!!.isChecked
        val ratio = if (isFillHole) {
            (curRatio / 100.0)
        } else {
            0.0
        }

        val v = quality.toFloat()
        // The quality is written again here, so the stored value matches what the callback
        // receives even after a reset.
        val setting = SettingsStore.app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
        setting.edit().apply {
            putFloat("meshQuality", v)
            apply()
        }

        callback.onMeshApplyCallback(quality, isFillHole, ratio)
    }

    /**
     * Lowest selectable mesh quality.
     */
    private fun getMinMeshQuality(): Float {
        return 1f
    }

    /**
     * Highest selectable mesh quality; the same for every device.
     */
    private fun getMaxMeshQuality(deviceType: String): Float {
        return 6f
    }


    /**
     * Calculates the grid side length for the given quality factor and shows it.
     *
     * @param quality
     */
    private fun updateMeshSideLength(quality: Double) {
        // The SDK derives the triangle edge length from the quality factor, and the text shows it
        // with two decimals next to the localized grid-size label.
        val meshTriangleEdgeLength = ModelProcessSdkProcessor.getMeshTriangleEdgeLength(quality)
        tvMeshSideLength?.run {
            text = String.format("( %s: %.2fmm )", ContextUtils.getString(R.string.GridSize), meshTriangleEdgeLength)
        }
    }


    /**
     * Receives quality as a factor such as 4.2 and the ratio as a fraction from 0.0 to 1.0.
     */
    interface OnMeshApplyCallback {
        fun onMeshApplyCallback(quality: Double, isFillHole: Boolean, ratio: Double)
    }
}
