/*
 * A reusable panel that lets the user pick a point cloud simplification percentage and then runs
 * the simplification. The view is inflated lazily on the first showDialog call and re-attached to
 * whatever container is passed later, so the chosen value survives between showings. Pressing
 * apply posts the start and render-mode events and opens a progress dialog. It then simplifies the
 * point cloud and saves the project on a background coroutine, posts the saved event, and
 * dismisses the dialog on the main handler.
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
import app.livedata.SharedEventHub
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.LogUtil
import app.display.ContextUtils

class CloudSimplifyDialog {
    /**
     * The first two values bound the progress bar in initView, and the default is used both for
     * the initial value and for the reset button.
     */
    val minValue = 1;
    val maxValue = 99;
    val defaultValue = 40;

    var rootView: View? = null;
    var btnResetRatio: ImageView? = null;
    var tvValue: TextView? = null;
    var seekbarValue: CustomProgressBar? = null;

    /**
     * Kept in step by both progress callbacks and the reset button, and read by the apply
     * coroutine when it computes the ratio.
     */
    var curValue: Int = defaultValue;

    var btnApply: TextView? = null;

    /**
     * Held as a field so the background coroutine can dismiss the same dialog once saving ends.
     */
    var handleProgressDialog: ProcessingDialog? = null;


    fun showDialog(containerView: ViewGroup){
        // the view is inflated once and reused on later calls
        if (rootView == null) {
            initView(containerView.context)
        }

        rootView?.let {
            // A View can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException on a second showing in a new container.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }

            containerView.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }


    private fun initView(context: Context) {
        // Inflated with a null root; the layout params come from the addView call in showDialog
        // instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_simplify, null)

        btnResetRatio = rootView!!.findViewById(R.id.btnResetRatio)
        // The reset handler uses seekbarValue and tvValue, which are assigned below, but they are
        // only read when the button is clicked.
        btnResetRatio?.setOnClickListener {
            curValue = defaultValue
            seekbarValue?.setProgressValue(curValue)
            tvValue?.text = "${curValue}%"
        }

        tvValue = rootView!!.findViewById(R.id.tvValue)

        seekbarValue = rootView!!.findViewById(R.id.seekbarValue)
        seekbarValue?.listener = object : CustomProgressBar.ProgressListener {
            override fun onProgressChange(value: Int) {
                curValue = value
                tvValue?.text = "${curValue}%"
            }

            override fun onProgressChangeEnd(value: Int) {
                curValue = value
                tvValue?.text = "${curValue}%"
            }

        }
        seekbarValue?.setMinValue(minValue)
        seekbarValue?.setMaxValue(maxValue)
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "${curValue}%"

        btnApply = rootView!!.findViewById(R.id.btnApply)
        btnApply?.setOnClickListener {
            SharedEventHub.processStartEvent.postValue(null)

            notifyShowRenderMode()

            handleProgressDialog = DialogUtil.showHandleProgressDialog(context, ContextUtils.getString(R.string.Processing))

            GlobalScope.launch {
                // The 100f forces float division, since integer division would give 0 for every
                // value in range; for example, 40 gives 1 - 0.4 = 0.6, 99 gives 0.01, and 1 gives
                // 0.99.
                val simplify =  1 - curValue / 100f
                // The simplification itself runs inside this log message's string template, so
                // deleting or editing the log line also drops the call.
                LogUtil.error("================pointCloudSimplify, ${ModelProcessSdkProcessor.pointCloudSimplify(simplify)}, $simplify");

                // Saving the project writes its sub-project too. The saved event is posted only
                // after the call returns.
                ScanProjectSdkProcessor.saveProject()

                // Posted only after saveProject returns, so observers see the saved state.
                SharedEventHub.projectSavedEvent.postValue(null)

                App.instance?.let {
                    // GlobalScope.launch runs on a background dispatcher by default, so dismissing
                    // the dialog is posted back to the main thread.
                    BaseApplication.instance.mainHandler?.post { handleProgressDialog?.dismiss() }
                }
            }
        }
    }

    private fun notifyShowRenderMode() {
        SharedEventHub.renderModeEvent.postValue(1)
    }
}
