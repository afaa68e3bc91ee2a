/*
 * Shows a popup panel above an anchor view for one of four mesh operations picked by showType. The
 * chosen sub-dialog puts its views into a shared FrameLayout. showDialog inflates that container
 * and lets the matching sub-dialog fill it. It then measures, positions and opens the PopupWindow,
 * and reveals it after a short delay. For the mesh type, call setMeshCallback or
 * setMeshPanelCallback before showDialog, because the panel path chooses its callback type at show
 * time. Dismissal posts to SharedEventHub and runs the optional listener, and a hub dismiss event
 * closes the popup.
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
import com.garvevo.revoscan.bean.MeshConfigModel
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor

/**
 * showType should be one of the SHOW_TYPE constants; the when in showDialog has no else branch, so
 * any other value leaves the content area empty.
 */
class MeshHandleDialog(val showType: Int) {

    companion object {
        const val SHOW_TYPE_MESH_MESH = 0
        const val SHOW_TYPE_MESH_ISOLATION = 1
        const val SHOW_TYPE_MESH_SIMPLIFY = 2
        const val SHOW_TYPE_MESH_SMOOTH = 3
    }

    /**
     * Each sub-dialog is built lazily on first use, so only the one matching showType is created
     * by showDialog.
     */
    private val meshDialog by lazy { MeshDialog() }
    private val meshPanelDialog by lazy { MeshPanelDialog() }
    private val meshIsolationDialog by lazy {
        MeshIsolationDialog()
    }
    private val meshSmoothDialog by lazy { MeshSmoothDialog() }
    private val meshSimplifyDialog by lazy { MeshSimplifyDialog() }

    /**
     * Stays null until showDialog runs; each call to showDialog creates a new PopupWindow and
     * replaces this reference.
     */
    private var dialog: PopupWindow? = null
    private var rootView: View? = null
    private var callback: MeshDialog.OnMeshApplyCallback? = null
    private var panelCallback: MeshPanelDialog.OnMeshPanelApplyCallback? = null
    private var onDismissListener: (() -> Unit)? = null
    private var hasMeshFile = false
    private var dialogContent: FrameLayout? = null
    /**
     * These immersive flags go on the popup content so that showing the popup keeps the navigation
     * bar hidden.
     */
    private val FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @SuppressLint("InflateParams")
    fun showDialog(anchorView: View) {
        this.callback = this.callback
        val context = anchorView.context
        ContextUtils.prepare(context)

        // The layout is inflated with no parent, so its size comes from the UNSPECIFIED measure
        // pass below.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mesh_handle, null)
        dialogContent = rootView!!.findViewById(R.id.dialogContent)
        when (showType) {
            SHOW_TYPE_MESH_MESH -> {
                showMeshView(anchorView)
            }
            SHOW_TYPE_MESH_ISOLATION -> {
                showMeshIsolationView(anchorView)
            }
            SHOW_TYPE_MESH_SIMPLIFY -> {
                showMeshSimplifyView(anchorView)
            }
            SHOW_TYPE_MESH_SMOOTH -> {
                showMeshSmoothView(anchorView)
            }
        }

        // This cast assumes the anchor sits in an AppCompatActivity; any other context throws
        // ClassCastException here.
        val fragmentActivity = context as AppCompatActivity

        // The view starts fully transparent and is made opaque by AlphaRestoreRunnable after the
        // popup is positioned.
        rootView!!.alpha = 0f
        rootView!!.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val dialogWidth = rootView!!.measuredWidth
        val dialogHeight = rootView!!.measuredHeight

        val screenSize = DisplayUtils.getRealScreenSize(fragmentActivity)
        // Centres the popup horizontally; for example, a 1080 px screen and a 600 px dialog give x
        // = 240.
        val x = screenSize.x / 2 - dialogWidth / 2

        val marginPx = DisplayUtils.dpToPx(fragmentActivity, 12f)
        val minGapPx = DisplayUtils.dpToPx(fragmentActivity, 16f)
        val anchorLocation = DisplayUtils.getViewLocation(anchorView)
        val anchorY = anchorLocation.y
        // Places the bottom edge marginPx above the anchor. For example, with density 3 (margin 36
        // px, gap 48 px), anchorY 500 and height 700, dialogY = -236. That is below the gap, so
        // dialogY becomes 48 and the height shrinks to 500 - 48 - 36 = 416.
        var dialogY = anchorY - dialogHeight - marginPx
        var finalHeight = dialogHeight

        // Not enough room above the anchor: pin to the top gap and shrink to the space left
        if (dialogY < minGapPx) {
            dialogY = minGapPx
            val availableHeight = anchorY - minGapPx - marginPx
            // If the anchor is so high that no space is left, the full height is kept and the
            // popup overlaps the anchor.
            if (availableHeight > 0 && dialogHeight > availableHeight) {
                finalHeight = availableHeight
            }
        }

        // The window is shown non-focusable and given the immersive flags; only then is it made
        // focusable and updated, so the flags are in place before it takes focus.
        dialog = PopupWindow(rootView, dialogWidth, finalHeight).apply {
            isFocusable = false
            isOutsideTouchable = true
            setOnDismissListener {
                SharedEventHub.meshHandleDismissEvent.postValue(null)
                // This removes every dismissMeshHandleEvent observer owned by the activity,
                // including the one added at the end of showDialog.
                SharedEventHub.dismissMeshHandleEvent.removeObservers(context as LifecycleOwner)
                onDismissListener?.invoke()
            }
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        }

        if (!dialog!!.isShowing) {
            dialog!!.showAtLocation(anchorView, Gravity.TOP or Gravity.START, x, dialogY)
            dialog!!.contentView.systemUiVisibility = FULL_SCREEN_FLAG
            dialog!!.isFocusable = true
            dialog!!.update()
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(
                    AlphaRestoreRunnable(
                        rootView!!
                    ), 100
                )
            }
        }

        // A new observer is added on each showDialog; the dismiss listener above removes it.
        SharedEventHub.dismissMeshHandleEvent.observeEvent(fragmentActivity, { _ -> dismissDialog() })

    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun showMeshView(anchorView: View) {
        ContextUtils.prepare(anchorView.context)
        // The container is cleared first so the sub-dialog's views are not stacked on top of
        // earlier content.
        dialogContent!!.removeAllViews()
        val projectName = ScanProcessor.getInstance().scannerSn
        // The new panel is used when MeshConfigModel accepts the scanner serial number. Inside it,
        // a set panelCallback takes priority; otherwise it falls back to the plain mesh callback.
        if (MeshConfigModel.supportNewMeshPanel(projectName)) {
            panelCallback?.let {
                meshPanelDialog.showDialog(dialogContent!!, object :
                    MeshPanelDialog.OnMeshPanelApplyCallback {
                    override fun onMeshPanelApply(config: MeshConfigModel) {
                        // The popup is dismissed before the config is forwarded, so the dismiss
                        // listener runs before the caller handles the result.
                        dialog?.dismiss()
                        it.onMeshPanelApply(config)
                    }
                })
            } ?: run {
                meshPanelDialog.showDialog(dialogContent!!, object :
                    MeshDialog.OnMeshApplyCallback {
                    override fun onMeshApplyCallback(
                        level: Double,
                        fillHole: Boolean,
                        fillHoleSize: Double
                    ) {
                        dialog?.dismiss()
                        callback?.onMeshApplyCallback(level, fillHole, fillHoleSize)
                    }
                })
            }
        } else {
            meshDialog.showDialog(dialogContent!!, object : MeshDialog.OnMeshApplyCallback {
                override fun onMeshApplyCallback(
                    level: Double,
                    fillHole: Boolean,
                    fillHoleSize: Double
                ) {
                    dialog?.dismiss()
                    callback?.onMeshApplyCallback(level, fillHole, fillHoleSize)
                }
            })
        }
    }

    private fun showMeshIsolationView(anchorView: View) {
        ContextUtils.prepare(anchorView.context)
        dialogContent!!.removeAllViews()
        meshIsolationDialog.showDialog(dialogContent!!)
    }

    private fun showMeshSimplifyView(anchorView: View) {
        ContextUtils.prepare(anchorView.context)
        dialogContent!!.removeAllViews()
        meshSimplifyDialog.showDialog(dialogContent!!)
    }

    private fun showMeshSmoothView(anchorView: View) {
        ContextUtils.prepare(anchorView.context)
        dialogContent!!.removeAllViews()
        meshSmoothDialog.showDialog(dialogContent!!)
    }

    /**
     * Switches to the plain mesh callback and clears panelCallback, so a later showDialog uses the
     * fallback branch. hasMeshFile is true only when ScanProjectBase finds a mesh file for
     * projectName.
     */
    fun setMeshCallback(projectName: String, callback: MeshDialog.OnMeshApplyCallback) {
        this.callback = callback
        panelCallback = null
        hasMeshFile = false

        NewCameraMgr.getInstance()
        if (ScanProjectBase.findMeshFile(projectName) != null) {
            hasMeshFile = true
        }
    }

    fun setMeshPanelCallback(
        projectName: String,
        callback: MeshPanelDialog.OnMeshPanelApplyCallback
    ) {
        // Sets the panel callback and clears the plain one; hasMeshFile is set by the same lookup
        // as in setMeshCallback.
        panelCallback = callback
        this.callback = null
        hasMeshFile = false

        NewCameraMgr.getInstance()
        if (ScanProjectBase.findMeshFile(projectName) != null) {
            hasMeshFile = true
        }
    }

    /**
     * The listener runs last in the dismiss sequence, after both hub updates.
     */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    /**
     * Posted 100 ms after showing to make the popup root view opaque; the field named anchor holds
     * that root view.
     */
    private class AlphaRestoreRunnable(private val anchor: View) : Runnable {
        override fun run() {
            anchor.alpha = 1.0f
        }
    }

}
