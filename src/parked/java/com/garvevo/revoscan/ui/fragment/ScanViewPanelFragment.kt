/*
 * A fragment for the top panel of a scan view, with project name, back, share, reset-axis, color
 * toggle and more-options controls. Its constructor arguments steer behaviour. An empty modelPath
 * routes the color toggle to the scan SDK preview instead of the view model, and together with
 * withHandle it hides sharing. Observers turn the color switch on or off from a boolean event. On
 * a capture event, the observer starts a capture thread and shows a toast. That toast is hidden by
 * a shared runnable on the main handler, which must be removed before the view is destroyed.
 */
package com.garvevo.revoscan.ui.fragment

import android.os.Process
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.logic.FileMgr
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.ProcessMoreBubbleDialog
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.ScanPanelViewModule
import data.ProjectRepository
import entity.ProjectEntity
import event.EventBus
import util.CaptureRunnable
import app.display.ContextUtils

/**
 * Every argument has a default, so the fragment can be built with no arguments; the empty strings
 * then select the SDK-preview branch of the color toggle.
 */
class ScanViewPanelFragment(
    var projectName: String = "",
    var modelPath: String = "",
    var withHandle: Boolean = false,
) : BaseVmFragment<ScanPanelViewModule>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_view_panel
    }

    override fun initView(view: View) {
        this.requireView().findViewById<TextView>(R.id.tvProjectName).text = projectName

        this.requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            activity?.finish()

            App.instance?.let {
                // The process kill is posted 100 ms later rather than run at once, so finish()
                // returns and is queued before the process ends.
                BaseApplication.instance.mainHandler?.postDelayed({
                    exitSelfProcess()
                }, 100L)
            }
        }

        this.requireView().findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            val shareProjectName = projectName
            val project: ProjectEntity? =  ProjectRepository.findProject(shareProjectName)
            // A null or invalid project makes the share button do nothing, with no message shown.
            if (project?.isValid == true) {
                val fileDir = FileMgr.getProjectFile(shareProjectName)
                if (fileDir != null && fileDir.exists()) {
                    DialogUtil.showTipDialog3(this.requireContext(), ContextUtils.getString(R.string.Tip),
                        ContextUtils.getString(R.string.TipCantSharePC)) {
                        // The project is looked up again when the user confirms, so the event
                        // carries the entity current at that moment; if it no longer exists,
                        // nothing is posted.
                        ProjectRepository.findProject(shareProjectName)?.let {
                            EventBus.shareProjectEvent.postValue(it)
                        }
                    }
                } else {
                    // Shown when the project entry is valid but its directory is missing.
                    DialogUtil.showTipDialog2(this.requireContext(), ContextUtils.getString(R.string.Tip), ContextUtils.getString(R.string.TipEmptyProject))
                }
            }
        }

        this.requireView().findViewById<ImageView>(R.id.btnResetAxis).setOnClickListener {
            EventBus.resetAxisEvent.postValue(null)
        }

        this.requireView().findViewById<SwitchView>(R.id.svColor).setup(
            R.drawable.ic_color_close,
            R.drawable.ic_color_open,
            object : SwitchView.OnSwitchListener {
                override fun onSwitch(status: Boolean) {
                    // TextUtils.isEmpty is true for both null and "", and either case selects the
                    // SDK preview path.
                    if (TextUtils.isEmpty(modelPath)) {
                        ScanManageSdkProcessor.setRenderColorPreview(status)
                    } else {
                        (mViewModule as ScanPanelViewModule).setRenderColor(status)
                    }
                }
            })

        this.requireView().findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            val processMoreBubbleDialog = ProcessMoreBubbleDialog();
            processMoreBubbleDialog.showDialogWithHideResumeScan(this.requireView().findViewById(R.id.btnMore))
        }

        // Share is hidden only when both conditions hold; a non-empty modelPath keeps it visible
        // even with withHandle set.
        if (TextUtils.isEmpty(modelPath) && withHandle) {
            this.requireView().findViewById<ImageView>(R.id.btnShare).visibility = View.GONE
        }
    }

    override fun registeObserver() {
        EventBus.colorEnabledEvent.b(this, {
            // The payload is cast to Boolean; true enables, switches on and shows the color
            // switch, while false disables, switches off and hides it.
            if(it as Boolean){
                this.requireView().findViewById<SwitchView>(R.id.svColor).isEnabled = true
                this.requireView().findViewById<SwitchView>(R.id.svColor).setDefaultStatus(true)

                this.requireView().findViewById<SwitchView>(R.id.svColor).visibility = View.VISIBLE
            }else{
                this.requireView().findViewById<SwitchView>(R.id.svColor).isEnabled = false
                this.requireView().findViewById<SwitchView>(R.id.svColor).setDefaultStatus(false)

                this.requireView().findViewById<SwitchView>(R.id.svColor).visibility = View.GONE
            }
        })

        EventBus.captureEvent.b(this){

            val curProjectName = projectName

            // The capture runs on its own thread with the name read at event time, and the tip is
            // shown right away rather than after the capture finishes.
            Thread(CaptureRunnable(curProjectName)).start()

            showTip(ContextUtils.getString(R.string.CaptureToDCIM))
        }
    }

    private fun exitSelfProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    private fun showTip(msg: String) {
        App.instance?.let {
            BaseApplication.instance.mainHandler?.post {
                this.requireView().findViewById<TextView>(R.id.tvToast)?.let {
                    it.text = msg
                    it.visibility = View.VISIBLE
                }

                App.instance?.let {
                    // Removing the pending hide before re-posting restarts the timer; for example,
                    // a second tip 1.5 s after the first stays visible for 2 s from the second.
                    BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
                }

                App.instance?.let {
                    BaseApplication.instance.mainHandler?.postDelayed(tipRunnable, 2000)
                }
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks in showTip and onDestroyView can find the
     * posted copy.
     */
    val tipRunnable = Runnable {
        this.requireView().findViewById<TextView>(R.id.tvToast)?.let {
            it.visibility = View.GONE
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        // tipRunnable calls requireView, which throws once the view is gone, so a pending hide is
        // removed before the view is destroyed.
        BaseApplication.instance.mainHandler?.removeCallbacks(tipRunnable)
        super.onDestroyView()
    }
}
