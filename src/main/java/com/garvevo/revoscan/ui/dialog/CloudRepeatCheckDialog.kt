/*
 * Builds a panel where the user picks a point-cloud overlap threshold on a slider, runs overlap
 * detection, and then applies or cancels the result. Slider values are whole hundredths.
 * startDetect divides the value by 100, passes it to the SDK and, on success, stores the rate in
 * CommonConfig; applyDetect later writes that stored rate into the project's point cloud info and
 * saves the project. Detect, apply and cancel each show a dialog, do the SDK work in a GlobalScope
 * coroutine and report results through SharedEventHub events. showDialog inflates the view once
 * and reattaches it to whichever container it is given.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.view.CustomProgressBar
import app.livedata.SharedEventHub
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.LogUtil
import app.display.ContextUtils

class CloudRepeatCheckDialog {
    private val minValue = 1
    /**
     * Both bounds scale with the density in hundredths and are read once, when the instance is
     * created. For example, a density of 0.2 gives a maximum of 0.2*100*5 = 100 (shown as 1.0) and
     * a default of 40 (shown as 0.4).
     */
    private var maxValue: Int = (ModelProcessSdkProcessor.getPointCloudDensity() * 100 * 5).toInt()
    private var defaultValue = (ModelProcessSdkProcessor.getPointCloudDensity() * 100 * 2).toInt()

    /**
     * The slider position in hundredths, which the label shows as curValue / 100.0.
     */
    private var curValue: Int = defaultValue

    private var rootView: View? = null

    private var btnResetRatio: ImageView? = null
    private var tvValue: TextView? = null
    private var seekbarValue: CustomProgressBar? = null

    private var btnCheckOrCancel: TextView? = null
    private var btnApply: TextView? = null

    /**
     * Kept as a field so the background coroutine in startDetect can dismiss it when detection
     * finishes.
     */
    var handleProgressDialog: ProcessingDialog? = null

    private fun notifyShowRenderMode() {
        SharedEventHub.showRenderModeChangedEvent.postValue(1)
    }

    private fun initView(context: Context) {
        // Inflated without a parent; showDialog supplies the layout params when it attaches the
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_repeat_check, null)
        rootView?.let {
            btnResetRatio = it.findViewById(R.id.btnResetRatio)
            btnResetRatio?.setOnClickListener { resetValue() }
            tvValue = it.findViewById(R.id.tvValue)
            seekbarValue = it.findViewById(R.id.seekbarValue)
            // Both callbacks store the progress and refresh the label, so curValue tracks the
            // slider during a drag and after it ends.
            val progressListener = object: CustomProgressBar.ProgressListener{
                override fun onProgressChange(progress: Int) {
                    curValue = progress
                    tvValue?.text = "${ curValue / 100.0 }"
                }

                override fun onProgressChangeEnd(progress: Int) {
                    curValue = progress
                    tvValue?.text = "${ curValue / 100.0 }"
                }

            }
            seekbarValue?.listener = progressListener
            seekbarValue?.setMinValue(minValue)
            seekbarValue?.setMaxValue(maxValue)
            seekbarValue?.setProgressValue(curValue)

            tvValue?.text = "${ curValue / 100.0 }"

            btnCheckOrCancel = it.findViewById(R.id.btnCheckOrCancel)
            btnCheckOrCancel?.run {
                setBackgroundResource(R.drawable.bg_btn_handle_first)
                setOnClickListener {
                    startDetect(context)
                }
            }
            btnApply = it.findViewById(R.id.btnApply)
            btnApply?.run {
                setOnClickListener {
                    applyDetect(context)
                }
            }
        }
    }

    /**
     * Restores the density-based default on the slider and the label.
     */
    fun resetValue() {
        curValue = defaultValue
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "${ curValue / 100.0 }"
    }

    private fun updateBtnStatus() {
        // After detection, Apply is enabled and the first button reads Cancel; otherwise Apply is
        // disabled and the button reads Detect.
        if (CommonConfig.isCloudRepeatDetectioned) {
            btnApply?.isEnabled = true
            btnApply?.setBackgroundResource(R.drawable.bg_btn_handle_first)
            btnCheckOrCancel!!.text = ContextUtils.getString(R.string.Cancel)
            btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_second)
        } else {
            btnApply?.isEnabled = false
            btnApply?.setBackgroundResource(R.drawable.bg_btn_handle_second)
            btnCheckOrCancel!!.text = ContextUtils.getString(R.string.Detect)
            btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_first)
        }
    }

    fun startDetect(context: Context) {
        SharedEventHub.overlapDetectStartEvent.postValue(null)
        notifyShowRenderMode()
        handleProgressDialog = DialogUtil.showHandleProgressDialog(context, ContextUtils.getString(R.string.OverlapDetecting))
        GlobalScope.launch {
            // Any earlier overlap result is cancelled before a new detection runs.
            ModelProcessSdkProcessor.pointCloudCancleOverlap()

            delay(500)

            // Converts hundredths to the SDK's scale, for example 40 becomes 0.4f.
            val value = curValue / 100f
            val detectOverlapRet = ModelProcessSdkProcessor.pointCloudDetectOverlap(value)
            LogUtil.info("================pointCloudDetectOverlap, $detectOverlapRet, $value")
            // A return of 0 means success, and the rate is stored for applyDetect to persist into
            // the project.
            if (detectOverlapRet == 0) {
                CommonConfig.cloudRepeatCheckRate = value.toDouble()
                SharedEventHub.overlapDetectedEvent.postValue(2)
            } else {
                SharedEventHub.errorMessageEvent.postValue(ContextUtils.getString(R.string.OverlapDetectionFailed))
            }
            // The coroutine runs on a background dispatcher, so the dismissal is posted to the
            // main handler.
            if (App.instance != null) {
                BaseApplication.mainHandler?.post(Runnable {
                    handleProgressDialog?.dismiss()
                })
            }
        }
    }

    fun applyDetect(context: Context) {
        notifyShowRenderMode()
        val dialog = DialogUtil.showLoadingDialog(context)
        // The detection flag is cleared before the apply finishes, whatever the SDK returns.
        CommonConfig.isCloudRepeatDetectioned = false
        GlobalScope.launch {
            val retValue = ModelProcessSdkProcessor.pointCloudApplyOverlap()
            LogUtil.info("================pointCloudApplyOverlap, $retValue," + CommonConfig.cloudRepeatCheckRate)
            if (retValue == 0) {
                // Falls back to a new PointCloudInfo when the project has none, so the overlap
                // rate is still set and saved.
                val pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo() ?: Revo6Info.PointCloudInfo()
                pointCloudInfo.run {
                    overlapRate = CommonConfig.cloudRepeatCheckRate
                    ScanProjectSdkProcessor.setPointCloudInfo(this)
                    ScanProjectSdkProcessor.saveProject()
                }
                SharedEventHub.overlapAppliedEvent.postValue(null)
            } else {
                SharedEventHub.errorMessageEvent.postValue(ContextUtils.getString(R.string.OverlappedProcessingFailed))
            }
            if (App.instance != null) {
                BaseApplication.mainHandler?.post(Runnable {
                    dialog.dismiss()
                })
            }
        }
    }

    /**
     * Discards the pending detection result and clears the detection flag.
     */
    fun cancelDetect(context: Context) {
        val dialog = DialogUtil.showLoadingDialog(context)
        CommonConfig.isCloudRepeatDetectioned = false
        GlobalScope.launch {
            LogUtil.info("================pointCloudCancleOverlap, " + ModelProcessSdkProcessor.pointCloudCancleOverlap())
            if (App.instance != null) {
                BaseApplication.mainHandler?.post(Runnable {
                    dialog.dismiss()
                })
            }
        }
    }

    fun showDialog(containerView: ViewGroup) {
        // The view is built only on the first call; later calls reuse the same view and its slider
        // state.
        if (rootView == null) {
            initView(containerView.context)
        }

        rootView?.let {
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            containerView.addView(it, layoutParams)
        }
    }
}
