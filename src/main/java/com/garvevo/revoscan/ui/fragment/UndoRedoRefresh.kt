/*
 * Undoes the last scan step unless a parallel-line or single-side global marker session is active.
 * Half a second later it refreshes the undo and redo buttons and the marker counter on the main
 * handler.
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
import kotlinx.coroutines.delay

/**
 * Waits 500 ms before the undo only when needDelay is true.
 */
internal suspend fun ScanPanelFragment.refreshUndoRedoAfterDelay(needDelay: Boolean) {
    if (needDelay) {
        delay(500L)
    }
    // This count is taken before the undo and limits what the counter below may show.
    val frostCount = ScanManageSdkProcessor.getCurMarkerCount()
    val cameraMgr = NewCameraMgr.getInstance()
    when {
        cameraMgr.isParallelLine() -> {
            LogUtil.info("[LineScanAccept] undoScan skipped: parallel_line (align PC)")
        }
        cameraMgr.isGlobalMarkerSingleSide() -> {
            LogUtil.info("[GlobalMarker] undoScan skipped: create library session")
        }
        else -> {
            ScanManageSdkProcessor.undoScan()
            LogUtil.info("undoScan===============")
        }
    }
    // The refresh runs even when the undo was skipped, and it is dropped if the fragment has no
    // view by then.
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.postDelayed({
            val root = this.view ?: return@postDelayed
            root.findViewById<ImageView>(R.id.btnUndo)?.apply {
                isEnabled = NewCameraMgr.getInstance().canUndo()
            }
            root.findViewById<ImageView>(R.id.btnRedo)?.apply {
                isEnabled = NewCameraMgr.getInstance().canRedo()
            }

            val tvFramePointScanNum = root.findViewById<TextView>(R.id.tvFramePointScanNum)
            if (tvFramePointScanNum.visibility == View.VISIBLE) {
                var currentMarkerCount = ScanManageSdkProcessor.getCurMarkerCount()
                if (currentMarkerCount == -1) {
                    currentMarkerCount = 0
                }
                LogUtil.info("updateUndoRedoStatus btnUndo curMarkerCount = $currentMarkerCount")
                // This second read is only logged.
                val newMarkerCount = ScanManageSdkProcessor.getCurMarkerCount()
                LogUtil.info("updateUndoRedoStatus btnUndo  = $newMarkerCount ")
                // With 12 markers before and 10 after, the counter shows " 10", while a reading of
                // 13 leaves the text unchanged. If both reads return -1, the later one becomes 0,
                // which is above -1, so nothing changes.
                if (currentMarkerCount <= frostCount) {
                    root.findViewById<TextView>(R.id.tvFramePointScanNum).text = String.format(" %d", currentMarkerCount)
                }
            }
        }, 500)
    }
}
