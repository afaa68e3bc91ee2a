/*
 * Shows a slider panel for choosing a mesh simplification percentage and, on apply, runs the
 * simplification in the background. showDialog inflates the panel once and attaches it to a
 * container. applyClick posts start and render-mode events, shows a progress dialog and starts a
 * coroutine that polls SDK progress. It then runs the SDK call, saves the project and posts
 * success or error events. One second later it cancels the poller and dismisses the dialog.
 * curValue is shared by the slider listener, the reset button and apply.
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

class MeshSimplifyDialog {
    private val minValue = 1
    private val maxValue = 99
    private val defaultValue = 40
    /**
     * Keeps its value across showDialog calls because the panel is inflated only once.
     */
    private var curValue = defaultValue

    private var tvValue: TextView? = null
    private var seekbarValue: CustomProgressBar? = null
    private var btnResetRatio: ImageView? = null
    private var btnApply: TextView? = null

    private var rootView: View? = null

    private var handleProgressDialog: ProcessingDialog? = null
    private var progressJob: Job? = null
    /**
     * The last progress posted, so only changes in progress are sent to SharedEventHub.
     */
    private var lastProgress = 0

    private fun initView(context: Context) {
        // Inflated with no parent; showDialog supplies the layout params when it adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh_simplify, null)

        btnResetRatio = rootView!!.findViewById(R.id.btnResetRatio)
        btnResetRatio?.setOnClickListener {
            reqResetRatio()
        }
        tvValue = rootView!!.findViewById(R.id.tvValue)
        seekbarValue = rootView!!.findViewById(R.id.seekbarValue)
        seekbarValue?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(progress: Int) {
                curValue = progress
                tvValue?.text = "$progress%"
            }

            override fun onProgressChangeEnd(progress: Int) {
                curValue = progress
                tvValue?.text = "$progress%"
            }
        }
        // The range is set before the initial value, so the default of 40 is applied within 1–99.
        seekbarValue?.setMinValue(minValue)
        seekbarValue?.setMaxValue(maxValue)
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "$curValue%"

        btnApply = rootView!!.findViewById(R.id.btnApply)
        btnApply?.setOnClickListener {
            applyClick(context)
        }
    }

    fun reqResetRatio() {
        curValue = defaultValue
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "$curValue%"
    }

    fun applyClick(context: Context) {
        SharedEventHub.meshSimplifyStartEvent.postValue(null)
        notifyShowRenderMode()

        handleProgressDialog = DialogUtil.showHandleProgressDialog(
            context,
            ContextUtils.getString(R.string.Simplifying)
        )

        watchProgress()

        GlobalScope.launch {
            // Float division turns the percentage into a ratio: 40 gives 1 − 0.4 = 0.6, 99 gives
            // 0.01 and 1 gives 0.99. With integer division, 40/100 would be 0.
            val modelSimplifyRatio = 1f - curValue / 100f
            val r = ModelProcessSdkProcessor.meshApplySimplify(modelSimplifyRatio)
            LogUtil.info("================meshApplySimplify, $r, $modelSimplifyRatio")

            // A result of 0 means success: the project is saved, then the simplified and
            // model-updated events are posted. Any other code posts a localized error message.
            if (r == 0) {
                ScanProjectSdkProcessor.saveProject()
                SharedEventHub.meshSimplifiedEvent.postValue(null)
                SharedEventHub.modelUpdatedEvent.postValue(null)
            } else {
                SharedEventHub.meshSimplifyErrorEvent.postValue(ContextUtils.getString(R.string.MeshSimplificationFailed))
            }

            // Dismissal goes through the main handler, so the dialog is touched on the main
            // thread, one second after the SDK call returns.
            if (App.instance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(
                    { stopProgressAndDismiss() }, 1000
                )
            }
        }
    }

    private fun notifyShowRenderMode() {
        SharedEventHub.renderModeEvent.postValue(2)
    }

    private fun watchProgress() {
        // Progress is reset before polling starts, so the loop reads progress from this run.
        ModelProcessSdkProcessor.resetModelProcessProgress()

        progressJob = GlobalScope.launch {
            LogUtil.info("apply-mesh-simplify-start---")
            // Polls every 50 ms and stops once progress reaches 100 or when stopProgressAndDismiss
            // cancels the job. delay is the point where cancellation takes effect.
            while (isActive) {
                val progress = ModelProcessSdkProcessor.getModelProcessProgress()
                if (progress != lastProgress) {
                    lastProgress = progress
                    LogUtil.info("apply-mesh-simplify-progress=$progress")
                    SharedEventHub.getProcessProgress().postValue(progress)
                }
                if (progress >= 100) {
                    break
                }
                delay(50)
            }

        }
        // Logs whether polling ended normally, was cancelled or failed. kotlinx
        // CancellationException is an alias of the java.util.concurrent type, so cancellation
        // matches the first branch.
        progressJob?.invokeOnCompletion { throwable ->
            LogUtil.info("apply-mesh-simplify-end---")
            LogUtil.info(
                when (throwable) {
                    is CancellationException -> "apply-mesh-simplify was cancelled"
                    null -> "apply-mesh-simplify completed normally"
                    else -> "apply-mesh-simplify failed: $throwable"
                }
            )
        }
    }

    fun stopProgressAndDismiss() {
        progressJob?.cancel()
        // Clearing the field makes a repeated call skip the job.
        progressJob = null
        handleProgressDialog?.dismiss()
    }

    fun showDialog(containerView: ViewGroup) {
        // Inflates only on the first call; later calls reuse the same views and slider value.
        if (rootView == null) {
            initView(containerView.context)
        }

        // A View that already has a parent cannot be added again, because addView throws
        // IllegalStateException. So the panel is first detached from any earlier container.
        rootView?.let { view ->
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            containerView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
