/*
 * Shows an inline panel with two sliders, a smoothing iteration count from 1 to 50 and a factor
 * from 3 to 20, both defaulting to 10. When the user applies, it runs a point-cloud smoothing
 * through ModelProcessSdkProcessor on a background coroutine. showDialog inflates the view once
 * and re-attaches it to whatever container it is given, so slider values survive between showings.
 * Applying posts start, prepare and render-mode events, opens a processing dialog and starts a
 * polling coroutine that forwards progress changes. When the SDK returns, the project is saved on
 * success, and dismissProgressDialog is scheduled to stop the poller and close the dialog.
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
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.CustomProgressBar
import app.common.LogUtil
import app.display.ContextUtils
import app.livedata.SharedEventHub
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class CloudSmoothDialog {
    private var rootView: View? = null
    private var btnResetTimesRatio: ImageView? = null
    private var seekbarTimes: CustomProgressBar? = null
    private var tvTimes: TextView? = null
    private var btnResetFactorRatio: ImageView? = null
    private var seekbarFactor: CustomProgressBar? = null
    private var tvFactor: TextView? = null
    private var btnApply: TextView? = null
    private val minTimesValue = 1
    private val maxTimesValue = 50
    private val defaultTimes = 10
    /**
     * Written by the slider listeners and resetTimes; applySmooth reads it inside its coroutine
     * when it calls the SDK, not at click time.
     */
    private var curTimes = defaultTimes

    private val minFactorValue = 3
    private val maxFactorValue = 20
    private val defaultFactor = 10
    private var curFactor = defaultFactor

    // 声明 handleProgressDialog 为可空类型
    private var handleProgressDialog: ProcessingDialog? = null
    /**
     * Last progress value posted to listeners. It persists across runs, and each poll compares
     * against it so that only changes are posted.
     */
    private var lastProgress: Int = 0
    /**
     * Handle of the polling coroutine; dismissProgressDialog cancels it and clears it.
     */
    private var progressJob: Job? = null

    private fun initView(context: Context) {
        // Inflated with a null parent, so the layout's own root params are not applied; showDialog
        // supplies width and height when attaching.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_smooth, null)
        btnResetTimesRatio = rootView?.findViewById(R.id.btnResetTimesRatio)
        btnResetTimesRatio?.setOnClickListener { resetTimes() }
        tvTimes = rootView?.findViewById(R.id.tvTimes)
        seekbarTimes = rootView?.findViewById(R.id.seekbarTimes)
        // Both callbacks store the value and refresh the label, so the number tracks the bar
        // during a drag and at its end.
        seekbarTimes?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curTimes = progress
                tvTimes?.text = curTimes.toString()
            }

            override fun onProgressChangeEnd(progress: Int) {
                curTimes = progress
                tvTimes?.text = curTimes.toString()
            }
        }
        seekbarTimes?.setMinValue(minTimesValue)
        seekbarTimes?.setMaxValue(maxTimesValue)
        seekbarTimes?.setProgressValue(curTimes)
        tvTimes?.text = curTimes.toString()

        btnResetFactorRatio = rootView?.findViewById(R.id.btnResetFactorRatio)
        btnResetFactorRatio?.setOnClickListener { resetFactor() }
        tvFactor = rootView?.findViewById(R.id.tvFactor)
        seekbarFactor = rootView?.findViewById(R.id.seekbarFactor)
        seekbarFactor?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curFactor = progress
                tvFactor?.text = curFactor.toString()
            }

            override fun onProgressChangeEnd(progress: Int) {
                curFactor = progress
                tvFactor?.text = curFactor.toString()
            }
        }
        seekbarFactor?.setMinValue(minFactorValue)
        seekbarFactor?.setMaxValue(maxFactorValue)
        seekbarFactor?.setProgressValue(curFactor)
        tvFactor?.text = curFactor.toString()

        btnApply = rootView?.findViewById(R.id.btnApply)
        // The context captured here comes from the first container passed to showDialog and is
        // reused by every later apply.
        btnApply?.setOnClickListener { applySmooth(context) }
    }

    /**
     * Restores 10 to the field, the bar and the label together so the three stay in agreement.
     */
    fun resetTimes() {
        curTimes = defaultTimes
        seekbarTimes?.setProgressValue(curTimes)
        tvTimes?.text = curTimes.toString()
    }

    fun resetFactor() {
        curFactor = defaultFactor
        seekbarFactor?.setProgressValue(curFactor)
        tvFactor?.text = curFactor.toString()
    }

    /**
     * Progress polling starts before the SDK call so that it sees the run from its beginning. Both
     * coroutines live in GlobalScope and are not tied to any view lifecycle.
     */
    fun applySmooth(context: Context) {
        SharedEventHub.processStartEvent.postValue(null)
        SharedEventHub.processPrepareEvent.postValue(null)
        notifyShowRenderMode()
        handleProgressDialog = DialogUtil.showHandleProgressDialog(
            context,
            ContextUtils.getString(R.string.SmoothProcessing)
        )
        // Resets the SDK progress counter first, so a leftover 100 from an earlier run cannot end
        // the new poll loop at once.
        watchProgress()

        GlobalScope.launch {
            val result =
                ModelProcessSdkProcessor.pointCloudSmooth(
                    curFactor,
                    curTimes
                )
            LogUtil.info("================pointCloudSmooth, $result, ${curFactor}, ${curTimes}")
            // A result of 0 saves the project and then posts success; any other value posts the
            // localized failure message, and both paths go on to schedule the dismissal.
            if (result == 0) {
                ScanProjectSdkProcessor.saveProject()
                SharedEventHub.processSuccessEvent.postValue(null)
            } else {
                SharedEventHub.errorMessageEvent.postValue(ContextUtils.getString(R.string.SmoothingFailed))
            }
            // Stop watching the progress and close the dialog a second later on the main thread
            if (App.currentInstance != null) {
                // Nothing is scheduled when App.currentInstance is null or the handler is null.
                BaseApplication.instance.mainHandler
                    ?.postDelayed({ dismissProgressDialog() }, 1000L)
            }
        }
    }

    /**
     * Cancels the poller before closing the dialog so that no progress events follow the
     * dismissal. Each reference is null-checked, so calling this when nothing is running does
     * nothing.
     */
    fun dismissProgressDialog() {
        progressJob?.cancel()
        progressJob = null
        handleProgressDialog?.dismiss()
    }

    private fun notifyShowRenderMode() {
        SharedEventHub.renderModeEvent.postValue(1)
    }

    private fun watchProgress() {
        ModelProcessSdkProcessor.resetModelProcessProgress()
        progressJob =
            GlobalScope.launch {
                LogUtil.info("apply-cloud-smooth-start---")
                // Polls every 100 ms. Example on a first run with lastProgress 0: reads of 0, 0,
                // 35, 35 and 100 post only 35 and 100, and then the loop exits.
                while (isActive) {
                    val sdkProgress: Int =
                        ModelProcessSdkProcessor.getModelProcessProgress()
                    if (sdkProgress != lastProgress) {
                        lastProgress = sdkProgress
                        LogUtil.info("apply-cloud-smooth-progress=" + lastProgress)
                        SharedEventHub.processProgressEvent.postValue(lastProgress)
                    }
                    // Stops on reaching 100 or more; otherwise the loop runs until
                    // dismissProgressDialog cancels the job.
                    if (lastProgress >= 100) {
                        break
                    }
                    delay(100)
                }
            }.apply {
                // This handler only logs. Cancellation from dismissProgressDialog arrives as
                // CancellationException, which kotlinx aliases to this JVM class, and a normal
                // exit at 100 passes null.
                invokeOnCompletion { throwable ->
                    LogUtil.info("apply-cloud-smooth-end---")
                    val message = when (throwable) {
                        is CancellationException -> "apply-cloud-smooth was cancelled"
                        null -> "apply-cloud-smooth completed normally"
                        else -> "apply-cloud-smooth failed: $throwable"
                    }
                    LogUtil.info(message)
                }
            }
    }

    fun showDialog(containerView: ViewGroup) {
        if (rootView == null) {
            initView(containerView.context)
        }
        rootView?.let { view ->
            view.parent?.let { parent ->
                (parent as ViewGroup).removeView(view)
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            containerView.addView(view, ViewGroup.LayoutParams(-1, -2))
        }
    }
}
