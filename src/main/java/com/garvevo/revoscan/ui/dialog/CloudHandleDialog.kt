/*
 * showDialog inflates a new root each time, fills its content frame with the panel chosen by
 * showType, measures it and opens a PopupWindow centred horizontally above the anchor. The fuse
 * panel gets the scan mode and surface type stored by setCloudFuseCallback, so that call must come
 * before showDialog; its apply closes the popup and then forwards the values to the stored
 * callback. Closing clears the shared anchor, removes the activity's observers of the shared
 * dismiss event and calls the dismiss listener.
 */
package com.garvevo.revoscan.ui.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import java.lang.ref.WeakReference

/**
 * Hosts one point-cloud tool panel in a popup placed above an anchor view, as MeshHandleDialog does
 * for the mesh tools. showType should be one of the SHOW_TYPE_* constants.
 */
class CloudHandleDialog(val showType: Int) {

    companion object {
        const val SHOW_TYPE_CLOUD_FUSE = 0
        const val SHOW_TYPE_CLOUD_ISOLATION = 1
        const val SHOW_TYPE_CLOUD_REPEAT_CHECK = 2
        const val SHOW_TYPE_CLOUD_SMOOTH = 3
        const val SHOW_TYPE_CLOUD_SIMPLIFY = 4
    }

    /**
     * Each panel is created on first use and kept for the life of this object, so reopening reuses
     * the same panel.
     */
    private val cloudFuseDialog by lazy { CloudFuseDialog() }
    private val cloudIsolationDialog by lazy { CloudIsolationDialog() }
    private val cloudRepeatCheckDialog by lazy { CloudRepeatCheckDialog() }
    private val cloudSmoothDialog by lazy { CloudSmoothDialog() }
    private val cloudSimplifyDialog by lazy { CloudSimplifyDialog() }

    private var dialog: PopupWindow? = null
    private var rootView: View? = null
    private var dialogContent: FrameLayout? = null
    private var fuseCallback: CloudFuseDialog.OnFuseApplyCallback? = null
    private var scanMode = 0
    /**
     * -1 until setCloudFuseCallback stores a value; scanMode likewise stays 0.
     */
    private var surfaceType = -1
    private var onDismissListener: (() -> Unit)? = null
    /**
     * Lays out stable and behind the navigation bar, hides navigation, and keeps it hidden in
     * sticky immersive mode.
     */
    private val FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @SuppressLint("InflateParams")
    fun showDialog(anchorView: View) {
        val context = anchorView.context
        ContextUtils.prepare(context)
        // FuseOptimizeTipDialog places its tip on this anchor while the panel is open.
        CommonConfig.showCloudHandleAnchor = WeakReference(anchorView)

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh_handle, null)
        dialogContent = rootView!!.findViewById(R.id.dialogContent)
        // The frame comes from a freshly inflated layout on each call.
        dialogContent!!.removeAllViews()
        // No else branch: an unknown showType leaves the content empty, but the popup is still
        // shown.
        when (showType) {
            SHOW_TYPE_CLOUD_FUSE -> cloudFuseDialog.showDialog(dialogContent!!, scanMode, surfaceType,
                object : CloudFuseDialog.OnFuseApplyCallback {
                    override fun onFuseApplyCallback(
                        pointDistance: Double,
                        fuseType: com.garvevo.module.scanmanange.FuseType,
                        clipRadius: Int,
                        isOptimize: Boolean,
                        fuseRemoveIsolation: Boolean
                    ) {
                        // The popup is closed before the values are forwarded; fuseCallback is
                        // read at this moment, so it may be set after showDialog.
                        dialog?.dismiss()
                        fuseCallback?.onFuseApplyCallback(pointDistance, fuseType, clipRadius, isOptimize, fuseRemoveIsolation)
                    }
                })
            SHOW_TYPE_CLOUD_ISOLATION -> cloudIsolationDialog.showDialog(dialogContent!!)
            SHOW_TYPE_CLOUD_REPEAT_CHECK -> cloudRepeatCheckDialog.showDialog(dialogContent!!)
            SHOW_TYPE_CLOUD_SMOOTH -> cloudSmoothDialog.showDialog(dialogContent!!)
            SHOW_TYPE_CLOUD_SIMPLIFY -> cloudSimplifyDialog.showDialog(dialogContent!!)
        }

        // Throws ClassCastException unless the anchor's context is an AppCompatActivity.
        val fragmentActivity = context as AppCompatActivity
        rootView!!.alpha = 0f
        // UNSPECIFIED in both directions gives the panel's natural size, used as the popup size.
        rootView!!.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val dialogWidth = rootView!!.measuredWidth
        val dialogHeight = rootView!!.measuredHeight
        val screenSize = DisplayUtils.getRealScreenSize(fragmentActivity)
        // Example: a 1080 px wide screen and a 600 px panel give x = 540 - 300 = 240.
        val x = screenSize.x / 2 - dialogWidth / 2
        val marginPx = DisplayUtils.dpToPx(fragmentActivity, 12f)
        val minGapPx = DisplayUtils.dpToPx(fragmentActivity, 16f)
        val anchorY = DisplayUtils.getViewLocation(anchorView).y
        var dialogY = anchorY - dialogHeight - marginPx
        var finalHeight = dialogHeight
        // Not enough room above the anchor: pin to the top gap and shrink to the space left
        if (dialogY < minGapPx) {
            dialogY = minGapPx
            // Example at density 3: anchorY 300, panel 400, margin 36 and gap 48 give dialogY =
            // -136, so it moves to 48 and the height shrinks to 300 - 48 - 36 = 216. If that space
            // is 0 or less the full height is kept.
            val availableHeight = anchorY - minGapPx - marginPx
            if (availableHeight > 0 && dialogHeight > availableHeight) {
                finalHeight = availableHeight
            }
        }

        dialog = PopupWindow(rootView, dialogWidth, finalHeight).apply {
            isFocusable = false
            isOutsideTouchable = true
            // removeObservers drops every observer this activity holds on the shared dismiss
            // event, not only the one added below.
            setOnDismissListener {
                CommonConfig.showCloudHandleAnchor = null
                SharedEventHub.dismissMeshHandleEvent.removeObservers(context as LifecycleOwner)
                onDismissListener?.invoke()
            }
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        }

        if (!dialog!!.isShowing) {
            // The popup is shown non-focusable, given the full-screen flags, then made focusable;
            // update applies the focus change to the window already showing.
            dialog!!.showAtLocation(anchorView, Gravity.TOP or Gravity.START, x, dialogY)
            dialog!!.contentView.systemUiVisibility = FULL_SCREEN_FLAG
            dialog!!.isFocusable = true
            dialog!!.update()
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ItemMoreRunnable(rootView!!, 0), 100)
            }
        }

        // The handle popups share one dismiss event.
        SharedEventHub.dismissMeshHandleEvent.observeEvent(fragmentActivity, LiveDataObserverB(this, 1))
    }

    fun dismissPopup() {
        dialog?.dismiss()
    }

    fun setCloudFuseCallback(
        projectName: String,
        scanMode: Int,
        surfaceType: Int,
        callback: CloudFuseDialog.OnFuseApplyCallback
    ) {
        // projectName is not stored; only the scan mode, surface type and callback are kept.
        this.scanMode = scanMode
        this.surfaceType = surfaceType
        fuseCallback = callback
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }
}
