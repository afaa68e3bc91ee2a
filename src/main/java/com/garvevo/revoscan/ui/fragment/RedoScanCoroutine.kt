/*
 * Sends a redo to the scan SDK unless the camera is in parallel-line or single-side global-marker
 * mode. Then, 500 ms later on the main handler, it refreshes the undo/redo button states and the
 * marker count label. That refresh is scheduled only when the app instance exists, and it runs
 * only if the fragment still has a view. canUndo, canRedo and the marker count are therefore read
 * after the redo request, not at the same moment.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.LogUtil
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.logic.NewCameraMgr

internal fun ScanPanelFragment.redoScanCoroutine() {
    val cam = NewCameraMgr.getInstance()
    if (cam.isParallelLine()) {
        LogUtil.info("[LineScanAccept] redoScan skipped: parallel_line (align PC)")
    } else if (!cam.isGlobalMarkerSingleSide()) {
        ScanManageSdkProcessor.redoScan()
        LogUtil.info("redoScan===============")
    } else {
        LogUtil.info("[GlobalMarker] redoScan skipped: create library session")
    }
    if (App.currentInstance != null) {
        // The view check protects the requireView calls inside the refresh, which would throw once
        // the view is gone.
        BaseApplication.instance.mainHandler?.postDelayed({ if (view != null) updateUndoRedoButtons() }, 500)
    }
}

private fun ScanPanelFragment.updateUndoRedoButtons() {
    requireView().findViewById<ImageView>(R.id.btnUndo)?.isEnabled = NewCameraMgr.getInstance().canUndo()
    requireView().findViewById<ImageView>(R.id.btnRedo)?.isEnabled = NewCameraMgr.getInstance().canRedo()
    val tvFramePointScanNum = requireView().findViewById<TextView>(R.id.tvFramePointScanNum)
    if (tvFramePointScanNum.visibility == View.VISIBLE) {
        var curMarkerCount = ScanManageSdkProcessor.getCurMarkerCount()
        // The SDK's -1 is shown as 0, so -1 displays " 0" and 7 displays " 7".
        if (curMarkerCount == -1) {
            curMarkerCount = 0
        }
        LogUtil.info("updateUndoRedoStatus btnRedo curMarkerCount = $curMarkerCount")
        LogUtil.info("updateUndoRedoStatus btnUndo  = ${ScanManageSdkProcessor.getCurMarkerCount()}    }")
        requireView().findViewById<TextView>(R.id.tvFramePointScanNum).text = java.lang.String.format(" %d", curMarkerCount)
    }
}
