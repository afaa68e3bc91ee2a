/*
 * Builds a confirmation dialog that summarizes the auto-processing settings: fusion resolution,
 * mesh and, for color models, texture. initView sizes the frame by screen orientation, resolves
 * the device model, derives the fusion resolution and mesh quality, and writes a colored summary
 * into the message view. The mesh quality is held in a field and copied to CommonConfig only when
 * the positive button is clicked and a listener is set, so initView must have run first.
 * setPositiveButton returns the dialog for chaining.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.display.DisplayUtils
import app.display.ContextUtils
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor

import device.DeviceModels
import base.BaseDialog

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig

import java.util.Locale
import kotlin.math.min

class AutoProcessConfirmDialog(
    context: Context,
    private var isColorModel: Boolean
) :
    BaseDialog(context, R.style.CommonDialog) {

    /**
     * Stays 0 until initView sets it; onPositiveClick stores this value in CommonConfig.
     */
    private var meshQuality: Float = 0.0f

    private var positiveListener: View.OnClickListener? = null

    init {
        ContextUtils.initContext(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_auto_process_confirm
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.layoutNegtive).setOnClickListener {
            cancel()
        }

        findViewById<LinearLayout>(R.id.layoutPositive).setOnClickListener { onPositiveClick(it) }

        val dialogClParams = findViewById<FrameLayout>(R.id.dialogFrame).layoutParams as ConstraintLayout.LayoutParams
        // The frame takes 80% of the parent width in portrait and 45% otherwise.
        dialogClParams.matchConstraintPercentWidth = if (DisplayUtils.isPortrait(context)) {
            0.8f
        } else {
            0.45f
        }

        // The shared device model state is preferred; if it is null, the model is looked up by the
        // scanner serial number.
        var deviceModel = SharedEventHub.deviceModelState.value

        val sn = ScanProcessor.getInstance().scannerSn
        if (deviceModel == null) {
            deviceModel = DeviceModels.getDeviceModel(sn)
        }

        // A positive X accuracy is used directly; zero or a negative value falls back to the
        // model's general resolution.
        var resolution = DeviceModels.getXAccuracy(deviceModel)
        if (resolution <= 0.0) {
            resolution = DeviceModels.getResolution(deviceModel)
        }

        val trackingAccuracy = DeviceModels.getTrackingAccuracy(deviceModel)
        // The finer of the two values wins, e.g. tracking 0.1 and resolution 0.05 gives 0.05,
        // shown as "0.05(mm)".
        val fuseResolution = min(trackingAccuracy, resolution)

        val meshLevel = ModelProcessSdkProcessor.getMeshingLevel().toFloat()
        // A meshing level of zero or less is replaced by 5.5.
        meshQuality = if (meshLevel <= 0f) {
            5.5f
        } else {
            meshLevel
        }

        // The edge length is not shown in the message
        ModelProcessSdkProcessor.getMeshTriangleEdgeLength(meshQuality.toDouble())

        val spannable = SpannableStringBuilder()
        spannable.append("${ContextUtils.getString(R.string.Fusion)} : ")
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        var subStr = String.format(Locale.US, "%.2f(mm)", fuseResolution)

        var colorSpanStr = SpannableString(subStr)
        colorSpanStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#CCCCCC")),
            0,
            colorSpanStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.append(colorSpanStr)

        spannable.append("\n${ContextUtils.getString(R.string.Mesh)} : ")
        // Mesh and texture always display the Default string, not the numeric mesh quality.
        subStr = "${ContextUtils.getString(R.string.Default)}"

        colorSpanStr = SpannableString(subStr)
        colorSpanStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#CCCCCC")),
            0,
            colorSpanStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.append(colorSpanStr)

        // The texture line is added only for color models.
        if (isColorModel) {
            spannable.append("\n${ContextUtils.getString(R.string.Texture)} : ")
                subStr = "${ContextUtils.getString(R.string.Default)}"

                colorSpanStr = SpannableString(subStr)
                colorSpanStr.setSpan(
                    ForegroundColorSpan(Color.parseColor("#CCCCCC")),
                    0,
                    colorSpanStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.append(colorSpanStr)
        }

        findViewById<TextView>(R.id.tvMsg).text = spannable
    }

    fun onPositiveClick(view: View) {
        // The dialog closes on every click, but the mesh quality is saved only when a listener was
        // set.
        cancel()
        positiveListener?.apply {
            CommonConfig.autoProcessMeshQuality = meshQuality
            onClick(view)
        }
    }

    fun setPositiveButton(positiveListener: View.OnClickListener?): AutoProcessConfirmDialog {
        this.positiveListener = positiveListener
        return this
    }
}
