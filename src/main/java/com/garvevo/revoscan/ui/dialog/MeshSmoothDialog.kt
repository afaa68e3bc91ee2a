/*
 * Lets the user pick a mesh smoothing iteration count (1 to 20, default 3) and a strength
 * percentage (10 to 100, default 30), then runs the smoothing through ModelProcessSdkProcessor on
 * a background coroutine. showDialog inflates the layout on its first call and afterwards
 * re-attaches the same root view to whichever container it is given. Apply posts hub events, shows
 * a progress dialog, starts a coroutine that polls progress into SharedEventHub.state20, and runs
 * the smoothing call. Once the call returns, a delayed finishProgress cancels the poller and
 * dismisses the dialog; curTimes and curFactor are shared by the sliders, reset buttons and apply.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.LogUtil
import app.display.ContextUtils
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.CustomProgressBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class MeshSmoothDialog {
    private var rootView: View? = null
    private var seekbarTimes: CustomProgressBar? = null

    private var btnResetTimesRatio: ImageView? = null

    private var tvTimes:TextView?=null
    private val minTimesValue = 1
    private val maxTimesValue = 20

    private val defaultTimes = 3
    /**
     * Changed by the slider listeners and resetTimes and read by applySmooth; because the view is
     * inflated once, the value carries over between showDialog calls.
     */
    private var curTimes = defaultTimes
    private var seekbarFactor: CustomProgressBar? = null

    private var btnResetFactorRatio: ImageView? = null

    private var tvFactor:TextView?=null
    private val minFactorValue = 10
    private val maxFactorValue = 100
    private val defaultFactor = 30
    private var curFactor = defaultFactor

    private var btnApply: TextView? = null
    /**
     * Holds the last value posted to state20 and is not reset between runs.
     */
    private var lastProgress = 0

    internal var handleProgressDialog: ProcessingDialog? = null
    /**
     * Both this job and handleProgressDialog are set during applySmooth and cleared or dismissed
     * by finishProgress.
     */
    internal var progressJob: Job? = null
    private fun notifyShowRenderMode() {
        SharedEventHub.renderModeEvent.postValue(2)
    }
    /**
     * Restores the default and writes the label directly rather than relying on the bar's
     * listener; the view argument is not used.
     */
    fun resetTimes(v: View) {
        curTimes = defaultTimes
        seekbarTimes?.setProgressValue(curTimes)
        tvTimes?.text=curTimes.toString()
    }

    fun resetFactor(v: View) {
        curFactor = defaultFactor
        seekbarFactor?.setProgressValue(curFactor)
        tvFactor?.text="${curFactor}%"
     }

    private fun initView(context: Context) {
        // Inflated with no parent so showDialog can attach it to any container later.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh_smooth, null) as View
        btnResetTimesRatio = rootView?.findViewById(R.id.btnResetTimesRatio)
        btnResetTimesRatio?.setOnClickListener { resetTimes(it) }
        tvTimes= rootView?.findViewById(R.id.tvTimes)
        seekbarTimes = rootView?.findViewById(R.id.seekbarTimes)
        // Both callbacks do the same thing, so curTimes and its label follow the slider while
        // dragging as well as on release.
        seekbarTimes?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curTimes = progress
                tvTimes?.text=curTimes.toString()
            }

            override fun onProgressChangeEnd(progress: Int) {
                curTimes = progress
                tvTimes?.text=curTimes.toString()
            }

        }
        // The 1 to 20 range is applied before the initial value of 3 is set.
        seekbarTimes?.setMinValue(minTimesValue)
        seekbarTimes?.setMaxValue(maxTimesValue)
        seekbarTimes?.setProgressValue(curTimes)
        tvTimes?.text=curTimes.toString()

        btnResetFactorRatio = rootView?.findViewById(R.id.btnResetFactorRatio)
        btnResetFactorRatio?.setOnClickListener { resetFactor(it) }
        tvFactor= rootView?.findViewById(R.id.tvFactor)
        seekbarFactor = rootView?.findViewById(R.id.seekbarFactor)
        seekbarFactor?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curFactor = progress
                // The factor is shown and stored as a whole percentage; applySmooth divides it by
                // 100, so 30 becomes 0.3.
                tvFactor?.text="${progress}%"
            }

            override fun onProgressChangeEnd(progress: Int) {
                curFactor = progress
                tvFactor?.text="${progress}%"
            }

        }
        seekbarFactor?.setMinValue(minFactorValue)
        seekbarFactor?.setMaxValue(maxFactorValue)
        seekbarFactor?.setProgressValue(curFactor)
        tvFactor?.text="${curFactor}%"

        btnApply = rootView?.findViewById(R.id.btnApply)
        btnApply?.setOnClickListener { applySmooth(context, it) }
    }

    private fun watchProgress(){
        // Clears the stored progress first, because the loop below stops as soon as a reading
        // reaches 100.
        ModelProcessSdkProcessor.resetModelProcessProgress()
        // Poll the native progress every 50 ms until it reaches 100 or the job is cancelled
        progressJob= GlobalScope.launch {
            LogUtil.info("apply-mesh-smooth-start---")
            while (true) {
                if (this.isActive) {
                    val progress =ModelProcessSdkProcessor.getModelProcessProgress()
                    LogUtil.info("apply-mesh-smooth-progress=$progress")
                    // Only changed readings are posted: with lastProgress at 0, readings 0, 40,
                    // 40, 100 post 40 once and then 100, and then the loop ends.
                    if (progress!=lastProgress){
                        lastProgress=progress
                        LogUtil.info("apply-mesh-smooth-progress=$progress")
                        SharedEventHub.state20.postValue(progress)
                    }
                    if (progress >= 100) {
                        break
                    }
                    delay(50)
                } else {
                    break
                }
            }
        }
        // Cancellation here comes from finishProgress; a null cause means the loop broke on its
        // own.
        progressJob?.invokeOnCompletion { throwable ->
            LogUtil.info("apply-mesh-smooth-end---")
            when (throwable) {
                is CancellationException -> {
                    LogUtil.info("apply-mesh-smooth was cancelled")
                }
                null -> {
                    LogUtil.info("apply-mesh-smooth completed normally")
                }
                else -> {
                    LogUtil.info("apply-mesh-smooth failed: $throwable")
                }
            }
        }
    }
    fun applySmooth(context: Context, v: View) {
        SharedEventHub.event89.postValue(null)
        SharedEventHub.state88.postValue(null)
        notifyShowRenderMode()

        handleProgressDialog = DialogUtil.showHandleProgressDialog(
            context,
            ContextUtils.getString(R.string.SmoothProcessing))
        watchProgress()
        GlobalScope.launch {
            // Blocks this coroutine until the native call returns, e.g. factor 30 and times 3 are
            // passed as 0.3 and 3; zero means success.
            val errorCode = ModelProcessSdkProcessor.meshApplySmooth(curFactor / 100.0, curTimes)
            LogUtil.info("================pointCloudSimplify, $errorCode, ${curFactor / 100.0}, $curTimes")
            var tip: String? = null
            // On failure state84 receives the failure tip; on success the project is saved,
            // event83 is posted, and state102 receives null.
            var state = SharedEventHub.state84
            if (errorCode == 0) {
                ScanProjectSdkProcessor.saveProject()
                SharedEventHub.event83.postValue(null)
                state = SharedEventHub.state102
                tip = null
            } else {
                tip = ContextUtils.getString(R.string.SmoothingFailed)
            }
            state.postValue(tip)
            // Scheduled on the main handler 1000 ms later, and only when App.getInstance() is
            // non-null.
            if (App.getInstance() != null) {
                BaseApplication.getInstance().mainHandler
                    ?.postDelayed({ finishProgress() }, 1000)
            }
        }
    }

    fun finishProgress() {
        // Cancelling is harmless if the poller already ended after reaching 100.
        progressJob?.cancel()
        progressJob = null
        handleProgressDialog?.dismiss()
    }

    fun showDialog(containerView: ViewGroup) {
        var context: Context? = null
        // initView runs only the first time, so later calls keep the existing views and chosen
        // values.
        if (null == rootView) {
            context = containerView.context
            initView(context)
        }

        // A view can have only one parent, so it is removed from its previous container before
        // addView, which would otherwise throw IllegalStateException.
        rootView?.let { view ->
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            containerView.addView(
                view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }
}
