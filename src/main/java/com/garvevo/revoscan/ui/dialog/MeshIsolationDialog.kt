/*
 * Builds an inline panel for finding and removing isolated mesh pieces. A slider percentage from 1
 * to 100, defaulting to 15, is scaled into a threshold for the model-processing SDK, and outcomes
 * are announced as SharedEventHub events. showDialog inflates the view once through initView and
 * re-attaches it to whatever container it is given. startDetect cancels any earlier isolation and
 * then detects, applyDetect commits the detection and saves the rate into the project's mesh info,
 * and cancelDetect discards it. Each SDK call runs on GlobalScope, and its progress dialog is
 * dismissed on the main handler only while App.currentInstance is non-null.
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

class MeshIsolationDialog {

    /**
     * Upper end of the detection scale. The slider percent maps linearly onto 0 to 0.25.
     */
    private val ISOLATION_SCALE = 0.25f

    private var tvValue: TextView? = null
    private var seekbarValue: CustomProgressBar? = null
    private var btnResetRatio: ImageView? = null
    private var btnCheckOrCancel: TextView? = null
    private var btnApply: TextView? = null

    private var rootView: View? = null

    private val minValue = 1
    private val maxValue = 100
    private val defaultValue = 15
    /**
     * Because the view is inflated only once, this value survives between showings. Only the
     * slider listener and resetRatio change it.
     */
    private var curValue = 15

    /**
     * Replaced by each startDetect call and dismissed when that detection finishes.
     */
    var handleProgressDialog: ProcessingDialog? = null

    private fun notifyShowRenderMode() {
        // Posted before each detect and apply so observers of the shared state react first.
        SharedEventHub.state.postValue(2)
    }

    fun startDetect(context: Context) {
        SharedEventHub.isolationDetectStartEvent.postValue(null)
        notifyShowRenderMode()
        val detectInfo = ContextUtils.getString(R.string.IsolateDetecting)
        handleProgressDialog = DialogUtil.showHandleProgressDialog(context, detectInfo)
        GlobalScope.launch {
            // The previous isolation is cancelled first, and a 500 ms pause follows before the new
            // detection runs.
            ModelProcessSdkProcessor.meshCancleIsolated()
            delay(500)
            // The arithmetic is done in float. For example, 15 gives 0.25 * 15 / 100 = 0.0375, 1
            // gives 0.0025 and 100 gives 0.25.
            val scale = ISOLATION_SCALE * curValue / maxValue
            val result = ModelProcessSdkProcessor.meshDetectIsolated(scale)
            LogUtil.info("================meshDetectIsolated, " + result + ", " + scale)
            if (result == 0) {
                // The unscaled slider percent is stored only on success, so applyDetect can later
                // save it as the isolation rate.
                CommonConfig.cloudRepeatCheckRate = curValue.toDouble()
                SharedEventHub.isolationDetectedEvent.postValue(3)
            } else {
                SharedEventHub.processFailedEvent.postValue(ContextUtils.getString(R.string.IsolationFailed))
            }
            // Without a current App instance the coroutine returns here, and the progress dialog
            // stays open.
            App.currentInstance ?: return@launch
            BaseApplication.instance.mainHandler?.post {
                handleProgressDialog?.dismiss()
            }
        }
    }

    fun resetRatio() {
        curValue = defaultValue
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "$curValue%"
    }

    private fun initView(context: Context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh_isolation, null)
        btnResetRatio = rootView?.findViewById(R.id.btnResetRatio)
        btnResetRatio?.setOnClickListener { resetRatio() }

        tvValue = rootView?.findViewById(R.id.tvValue)
        seekbarValue = rootView?.findViewById(R.id.seekbarValue)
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
        seekbarValue?.setMinValue(minValue)
        seekbarValue?.setMaxValue(maxValue)
        // The progress is set after the bounds so the value falls within the 1 to 100 range.
        seekbarValue?.setProgressValue(curValue)
        tvValue?.text = "$curValue%"

        btnCheckOrCancel = rootView?.findViewById(R.id.btnCheckOrCancel)
        // 提前设置为检测状态。
        btnCheckOrCancel?.setBackgroundResource(R.drawable.bg_btn_handle_first)
        btnCheckOrCancel?.setOnClickListener {
            startDetect(context)
        }

        btnApply = rootView?.findViewById(R.id.btnApply)
        btnApply?.setOnClickListener {
            applyDetect(context)
        }
    }

    // 按钮依据是否已有检测结果来显示不同。
    // 检测前，Apply 不可用，显示检测的 Detect。
    // 检测后，Apply 可用，显示取消的 Cancel。
    private fun updateBtnStatus() {
        if (CommonConfig.isMeshIsolationDetectioned) {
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

    fun applyDetect(context: Context) {
        notifyShowRenderMode()
        val loadingDialog = DialogUtil.showLoadingDialog(context)
        // The detected flag is cleared before the SDK call, whatever the result turns out to be.
        CommonConfig.isMeshIsolationDetectioned = false
        GlobalScope.launch {
            val result = ModelProcessSdkProcessor.meshApplyIsolated()
            LogUtil.info("================meshApplyIsolated, " + result + "," + CommonConfig.cloudRepeatCheckRate)
            if (result == 0) {
                // 处理好，进行保存。
                val meshInfo =
                    ScanProjectSdkProcessor.getMeshInfo(false) ?: Revo6Info.MeshInfo()
                meshInfo.isolationRate = CommonConfig.cloudRepeatCheckRate
                ScanProjectSdkProcessor.setMeshInfo(meshInfo)
                // The project is saved only after setMeshInfo, so the stored isolation rate is
                // written with it.
                ScanProjectSdkProcessor.saveProject()
                SharedEventHub.isolationAppliedEvent.postValue(null)
            } else {
                SharedEventHub.processFailedEvent.postValue(ContextUtils.getString(R.string.IsolationProcessingFailed))
            }
            App.currentInstance ?: return@launch
            BaseApplication.instance.mainHandler?.post {
                loadingDialog.dismiss()
            }
        }
    }

    fun cancelDetect(context: Context) {
        val loadingDialog = DialogUtil.showLoadingDialog(context)
        // The flag is cleared at once. The cancellation result is only logged and never reported
        // through an event.
        CommonConfig.isMeshIsolationDetectioned = false
        GlobalScope.launch {
            val result = ModelProcessSdkProcessor.meshCancleIsolated()
            LogUtil.info("================meshCancleIsolated, " + result)
            App.currentInstance ?: return@launch
            BaseApplication.instance.mainHandler?.post {
                loadingDialog.dismiss()
            }
        }
    }

    fun showDialog(containerView: ViewGroup) {
        val context = containerView.getContext()
        // Inflation happens on the first call only. Later calls reuse the same view, listeners and
        // curValue.
        if (rootView == null) {
            initView(context)
        }

        rootView?.let {
            // An Android view can have only one parent, and addView throws if the view is still
            // attached elsewhere, so it is detached first.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            // The panel spans the container's width and wraps its content height.
            containerView.addView(
                it,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }
}
