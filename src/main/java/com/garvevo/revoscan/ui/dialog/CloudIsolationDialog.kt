/*
 * Provides a panel where the user picks an isolation percentage with a slider, detects isolated
 * points in the point cloud, and then applies or cancels that detection. showDialog builds the
 * view once and attaches it to a container. Button clicks lead to startDetect and applyDetect,
 * which call the SDK in GlobalScope coroutines and report back through SharedEventHub events.
 * CommonConfig carries a detection flag and the last successfully detected percentage: startDetect
 * writes that percentage and applyDetect reads it. Loading dialogs are opened on the calling
 * thread and dismissed by posting to the main handler.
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub
import app.common.LogUtil
import app.display.ContextUtils

class CloudIsolationDialog {
    private var rootView: View? = null
    private var tvValue: TextView? = null
    private var seekbarValue: CustomProgressBar? = null
    private var btnCheckOrCancel: TextView? = null
    private var btnApply: TextView? = null
    private var btnResetRatio: ImageView? = null
    var handleProgressDialog: ProcessingDialog? = null

    private val minValue = 1
    private val maxValue = 100
    private val defaultValue = 15
    /**
     * Shared by the slider listener, resetRatio and startDetect, and kept across showDialog calls
     * because the view is built only once.
     */
    private var curValue = defaultValue
    /**
     * Scales the slider percentage into the rate passed to detection: at 15 the rate is 0.25 * 15
     * / 100 = 0.0375, and at 100 it is 0.25.
     */
    private val ISOLATION_SCALE = 0.25f

    private fun notifyShowRenderMode() {
        SharedEventHub.showRenderModeChangedEvent.postValue(1)
    }

    /**
     * When the CommonConfig flag is set, Apply is enabled and the left button reads Cancel.
     * Otherwise Apply is disabled and the button reads Detect. The two background drawables swap
     * between the buttons in each case.
     */
    private fun updateBtnStatus() {
        if (CommonConfig.isCloudIsolationDetectioned) {
            //finished detect
            if (btnApply != null) {
                btnApply!!.isEnabled = true
            }
            btnApply?.setBackgroundResource(R.drawable.bg_btn_handle_first)
            btnCheckOrCancel!!.text = ContextUtils.getString(R.string.Cancel)
            btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_second)
        } else {
            if (btnApply != null) {
                btnApply!!.isEnabled = false
            }
            btnApply?.setBackgroundResource(R.drawable.bg_btn_handle_second)
            btnCheckOrCancel!!.text = ContextUtils.getString(R.string.Detect)
            btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_first)
        }
    }

    private fun initView(context: Context) {
        val mInflater = LayoutInflater.from(context)
        // Inflated with no parent, so the layout's root parameters are not used; showDialog
        // supplies match-parent width and wrap-content height instead.
        rootView = mInflater.inflate(R.layout.dialog_cloud_isolation, null)

        btnResetRatio = rootView?.findViewById(R.id.btnResetRatio)
        btnResetRatio?.setOnClickListener { resetRatio() }

        tvValue = rootView?.findViewById(R.id.tvValue)
        seekbarValue = rootView?.findViewById(R.id.seekbarValue)
        // Both callbacks keep curValue and the percent label in step, so a detection run always
        // uses the last value shown.
        seekbarValue?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curValue = progress
                tvValue?.text = "${progress}%"
            }

            override fun onProgressChangeEnd(progress: Int) {
                curValue = progress
                tvValue?.text = "${progress}%"
            }
        }
        seekbarValue?.setMinValue(minValue)
        seekbarValue?.setMaxValue(maxValue)
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "${curValue}%"

        btnCheckOrCancel = rootView?.findViewById(R.id.btnCheckOrCancel)
        btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_first)
        // Whatever label the button shows, a click always calls startDetect.
        btnCheckOrCancel?.setOnClickListener {
            startDetect(context)
        }

        btnApply = rootView?.findViewById(R.id.btnApply)
        btnApply?.setOnClickListener {
            applyDetect(context)
        }
    }

    fun resetRatio() {
        curValue = defaultValue
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "${curValue}%"
    }

    fun startDetect(context: Context) {
        SharedEventHub.isolationDetectStartEvent.postValue(null)

        notifyShowRenderMode()

        // Kept in a field so the coroutine below can dismiss it once detection ends.
        handleProgressDialog =
            DialogUtil.showHandleProgressDialog(context, ContextUtils.getString(R.string.IsolateDetecting))

        GlobalScope.launch {
            // Clears any earlier isolation result, then waits 500 ms before running the new
            // detection.
            ModelProcessSdkProcessor.pointCloudCancleIsolated()
            delay(500)
            // The float scale is multiplied first, so the division by maxValue is done in floating
            // point and does not truncate to zero.
            val isolationRate: Float = ISOLATION_SCALE * curValue / maxValue

            val result =
                ModelProcessSdkProcessor.pointCloudDetectIsolated(isolationRate, 10, 60)
            LogUtil.info("================pointCloudDetectIsolated, $result, $isolationRate, 10, 60,$curValue")

            // A result of 0 counts as success. The stored rate is the raw slider percentage (for
            // example 15.0), not the scaled rate passed to the SDK.
            if (result == 0) {
                CommonConfig.cloudIsolationDetectionedRate = curValue.toDouble()
                SharedEventHub.showProgressDialogEvent.postValue(1)
            } else {
                SharedEventHub.showToastEvent.postValue(ContextUtils.getString(R.string.IsolationFailed))
            }

            // The coroutine runs off the main thread, so dismissal is posted to the main handler;
            // when App.currentInstance is null the progress dialog is never dismissed here.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.post {
                    handleProgressDialog?.dismiss()
                }
            }
        }
    }

    fun applyDetect(context: Context) {
        notifyShowRenderMode()

        val dialog = DialogUtil.showLoadingDialog(context)
        // The flag is cleared at the start, before the SDK call, whatever the result turns out to
        // be.
        CommonConfig.isCloudIsolationDetectioned = false

        GlobalScope.launch {
            val retInt = ModelProcessSdkProcessor.pointCloudApplyIsolated()
            LogUtil.info("================pointCloudApplyIsolated, $retInt,${CommonConfig.cloudIsolationDetectionedRate}")

            if (retInt == 0) {
                // If the project has no point cloud info yet, a default one is created. The stored
                // percentage is then written into it, and the project is saved.
                var pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo()
                if (pointCloudInfo == null) {
                    pointCloudInfo = Revo6Info.PointCloudInfo()
                }
                pointCloudInfo.isolationRate = CommonConfig.cloudIsolationDetectionedRate
                ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo)
                ScanProjectSdkProcessor.saveProject()

                SharedEventHub.showRenderModeEvent.postValue(null)
            } else {
                SharedEventHub.showToastEvent.postValue(
                    ContextUtils.getString(
                        R.string.IsolationProcessingFailed
                    )
                )
            }

            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.post {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Undoes the detected isolation and clears the flag; it posts no event and shows no message on
     * failure.
     */
    fun cancelDetect(context: Context) {
        val dialog = DialogUtil.showLoadingDialog(context)
        CommonConfig.isCloudIsolationDetectioned = false

        GlobalScope.launch {
            val retInt = ModelProcessSdkProcessor.pointCloudCancleIsolated()
            LogUtil.info("================pointCloudCancleIsolated, $retInt")

            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.post {
                    dialog.dismiss()
                }
            }
        }
    }

    fun showDialog(containerView: ViewGroup) {
        // The view is built only on the first call, so the click listeners keep the context of the
        // first container.
        if (rootView == null) {
            val context = containerView.context
            initView(context)
        }

        if (rootView != null) {
            // A View can have only one parent, so it is detached from any earlier container before
            // being added to the new one.
            if (rootView?.parent != null) {
                (rootView?.parent as ViewGroup).removeView(rootView)
            }
            containerView.addView(rootView, ViewGroup.LayoutParams(-1, -2))

        }
    }
}
