/*
 * Shows the progress of a two-stage fusion-then-meshing job by observing shared events from the
 * top activity. initView registers five observers, and the dismiss listener removes them all.
 * Fusion fills the progress bar's first half and meshing the second, with fuseSuccess deciding the
 * offset. A failed fusion dismisses at once. Any mesh result lets a tap on the root close the
 * dialog, and a successful mesh also auto-dismisses after 3 seconds.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import base.BaseDialog
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.common.ActivityTracker
import app.display.ContextUtils
import app.livedata.SharedEventHub

class ProcessDialog(context: Context?) : BaseDialog(
    (context), R.style.CommonDialog
){

    /**
     * Stays false until a mesh result arrives, so taps on the root do nothing while processing
     * runs.
     */
    var canClose: Boolean = false
    /**
     * Becomes true on a successful fusion result and adds 50 to every later progress value.
     */
    private var fuseSuccess: Boolean = false

    init {
        ContextUtils.init(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_process
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = ContextUtils.getString(R.string.Processing)
        findViewById<TextView>(R.id.tvMsg).text =
            ContextUtils.getString(R.string.DonotSwitchApplications)
        findViewById<TextView>(R.id.tvStart).text = ContextUtils.getString(R.string.StartDeal)
        findViewById<TextView>(R.id.tvFuse).setText(ContextUtils.getString(R.string.Fusion))
        findViewById<TextView>(R.id.tvMesh).setText(ContextUtils.getString(R.string.Meshing))
        rootView.setOnClickListener(View.OnClickListener { v: View? ->
            if (canClose) {
                dismiss()
            }
        })
        setOnDismissListener { dialog: DialogInterface? ->
            SharedEventHub.getFuseStartEvent().removeObserver(fuseStartObserver)
            SharedEventHub.getFuseResultEvent().removeObserver(fuseResultObserver)
            SharedEventHub.getMeshStartEvent().removeObserver(meshStartObserver)
            SharedEventHub.getMeshResultEvent().removeObserver(meshResultObserver)
            SharedEventHub.getProcessProgressEvent().removeObserver(progressObserver)
        }
        // Observers are registered only when the top activity is an AppCompatActivity; otherwise
        // none of the event handlers below ever runs.
        if (ActivityTracker.instance.topActivity is AppCompatActivity) {
            val activity: AppCompatActivity? =
                ActivityTracker.instance.topActivity as AppCompatActivity?

            SharedEventHub.getFuseStartEvent().observeEvent(activity!!, fuseStartObserver)
            SharedEventHub.getFuseResultEvent().observeEvent(activity, fuseResultObserver)
            SharedEventHub.getMeshStartEvent().observeEvent(activity, meshStartObserver)
            SharedEventHub.getMeshResultEvent().observeEvent(activity, meshResultObserver)
            SharedEventHub.getProcessProgressEvent().observeEvent(activity, progressObserver)
        }
    }

    var fuseStartObserver: Observer<Void> =
        Observer {
            findViewById<ImageView>(R.id.ivProcessStart).setImageResource(R.drawable.ic_process_finished)
        }

    var fuseResultObserver: Observer<Boolean> = Observer { success ->
        if (success) {
            fuseSuccess = true
            findViewById<ProgressBar>(R.id.progressBar).progress = 50
            findViewById<ImageView>(R.id.ivFuseFinish).setImageResource(R.drawable.ic_process_finished)
        } else {
            dismiss()
        }
    }

    var meshStartObserver: Observer<Void> = Observer { }

    var meshResultObserver: Observer<Boolean> = Observer { success ->
        if (success) {
            findViewById<ImageView>(R.id.ivMeshFinish).setImageResource(R.drawable.ic_process_finished)
            findViewById<ProgressBar>(R.id.progressBar).progress = 100
            findViewById<TextView>(R.id.tvTitle).text =
                ContextUtils.getString(R.string.ProcessFinish)
            findViewById<TextView>(R.id.tvMsg).text =
                ContextUtils.getString(R.string.TapCloseDialog)
            if (App.instance != null) {
                val send: Handler? = BaseApplication.instance.mainHandler
                if (send != null) {
                    // The auto-dismiss checks isShowing, so a dialog already closed by a tap is
                    // not dismissed twice.
                    send.postDelayed((Runnable { if (isShowing) dismiss() })
                        , 3000)
                }
            }
        }
        // Runs for both success and failure, so a failed mesh also unlocks tap-to-close, but
        // leaves the texts and bar unchanged.
        canClose = true
    }

    var progressObserver: Observer<Int> = Observer { integer: Int? ->
        // Fusion covers the first half of the bar, meshing the second
        var progress = integer!! / 2
        if (fuseSuccess) {
            progress += 50
        }
        // The bar only moves forward, so a lower value arriving late is ignored.
        if (findViewById<ProgressBar>(R.id.progressBar).progress < progress) {
            findViewById<ProgressBar>(R.id.progressBar).progress = progress
        }
    }
}
