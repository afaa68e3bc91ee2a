/*
 * Steps the clip history back one undo and refreshes the display, choosing the path by
 * curClipMode, in the same shape as redoClipAndRender with undo in place of redo. Outside clip
 * mode it undoes if possible, resyncs the buttons on the main thread and refreshes the point cloud
 * or mesh view. In clip mode it ends the session, undoes, waits 300 ms, re-renders, restarts the
 * session for curClipType, and clears detection state with a button resync. Both paths clear the
 * loading flag 200 ms later.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.SelectMethod
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.livedata.SharedEventHub
import kotlinx.coroutines.delay

/**
 * Must be called from a coroutine, because the clip-mode path suspends in delay.
 */
internal suspend fun ProcessPanelFragment.toggleClipMode() {
    if (!curClipMode) {
        if (ModelProcessSdkProcessor.modelClipCanUndo()) ModelProcessSdkProcessor.modelClipUndo()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post(section@{
                updateUndoRedoButtons() // 更新撤销重做按钮的状态
            }) // 执行异步操作
        }
        if (curRenderMode == RENDER_MODE_POINT_CLOUD) SharedEventHub.refreshPointCloud.postValue(null)
        else if (curRenderMode == RENDER_MODE_MESH) SharedEventHub.refreshMesh.postValue(null)
    } else {
        ModelProcessSdkProcessor.modelClipEnd()
        if (ModelProcessSdkProcessor.modelClipCanUndo()) ModelProcessSdkProcessor.modelClipUndo()
        // The delay suspends the coroutine rather than blocking its thread, so the re-render event
        // is posted only after 300 ms.
        delay(300L)
        SharedEventHub.refreshRender.postValue(null)
        when (curClipType) {
            1 -> ModelProcessSdkProcessor.modelClipStart(SelectMethod.RV_RECT_METHOD) // 矩形剪切
            2 -> ModelProcessSdkProcessor.modelClipStart(SelectMethod.RV_LASSO_METHOD) // 套索剪切
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post(section@{
                cancelDetectAndUpdateButtons() // 移出检测状态
            }) // 执行异步操作
        }
    }
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.postDelayed({
            SharedEventHub.loadingState.value.postValue(false)
        }, 200)
    }
}

/**
 * 更新撤销和重做按钮的启用状态
 */
private fun ProcessPanelFragment.updateUndoRedoButtons() {
    // Runs from a main-thread post; once the fragment view is gone it changes nothing.
    view?.findViewById<ImageView>(R.id.btnUndo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view?.findViewById<ImageView>(R.id.btnRedo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
}

/**
 * 取消检测状态并更新撤销和重做按钮的状态
 */
private fun ProcessPanelFragment.cancelDetectAndUpdateButtons() {
    cancelDetectState() // 取消检测状态
    view?.findViewById<ImageView>(R.id.btnUndo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view?.findViewById<ImageView>(R.id.btnRedo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
}
