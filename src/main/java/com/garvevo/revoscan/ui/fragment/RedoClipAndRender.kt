/*
 * Redoes the last clip step and refreshes the display, taking one of two paths chosen by
 * curClipMode. In clip mode it ends the current clip session, redoes if the processor allows,
 * re-renders and starts a new session with the selection method for curClipType. It then calls
 * cancelDetectState and resyncs the buttons on the main thread. Outside clip mode it only redoes,
 * resyncs the buttons and refreshes the point cloud or mesh view. Both paths clear the loading
 * flag 200 ms later.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.SelectMethod
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.livedata.SharedEventHub

internal fun ProcessPanelFragment.redoClipAndRender() {
    if (curClipMode) {
        ModelProcessSdkProcessor.modelClipEnd()
        if (ModelProcessSdkProcessor.modelClipCanRedo()) ModelProcessSdkProcessor.modelClipRedo()
        SharedEventHub.refreshRender.postValue(null)
        // Any value other than 1 or 2 leaves the processor with no clip session started after
        // modelClipEnd.
        when (curClipType) {
            1 -> ModelProcessSdkProcessor.modelClipStart(SelectMethod.RV_RECT_METHOD) // 矩形剪切
            2 -> ModelProcessSdkProcessor.modelClipStart(SelectMethod.RV_LASSO_METHOD) // 套索剪切
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post(section@{
                cancelDetectAndUpdateButtons() // 移出检测状态
            }) // 执行异步操作
        }
    } else {
        if (ModelProcessSdkProcessor.modelClipCanRedo()) ModelProcessSdkProcessor.modelClipRedo()
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post(section@{
                updateUndoRedoButtons() // 更新撤销重做按钮的状态
            }) // 执行异步操作
        }
        // Only one of the two views is refreshed, and a render mode matching neither constant
        // refreshes nothing here.
        if (curRenderMode == RENDER_MODE_POINT_CLOUD) SharedEventHub.refreshPointCloud.postValue(null)
        else if (curRenderMode == RENDER_MODE_MESH) SharedEventHub.refreshMesh.postValue(null)
    }
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.postDelayed({
            SharedEventHub.loadingState.value.postValue(false)
        }, 200)
    }
}

/**
 * 取消检测状态并更新撤销和重做按钮的状态
 */
private fun ProcessPanelFragment.cancelDetectAndUpdateButtons() {
    cancelDetectState() // 取消检测状态
    view!!.findViewById<ImageView>(R.id.btnUndo).setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view!!.findViewById<ImageView>(R.id.btnRedo).setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
}

/**
 * 更新撤销和重做按钮的启用状态
 */
private fun ProcessPanelFragment.updateUndoRedoButtons() {
    view!!.findViewById<ImageView>(R.id.btnUndo).setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view!!.findViewById<ImageView>(R.id.btnRedo).setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
}
