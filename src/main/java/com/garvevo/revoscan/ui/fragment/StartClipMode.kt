/*
 * Cancels any clip in progress in the model processor and requests a re-render. Then, on the main
 * thread, it enters clip mode for curClipType, matches the undo and redo buttons to the
 * processor's history and clears the loading flag.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.livedata.SharedEventHub

/**
 * 开始剪切模式
 */
internal fun ProcessPanelFragment.startClipMode() {
    // This runs before the post, so the undo and redo states read in the posted step come after
    // the cancel.
    ModelProcessSdkProcessor.modelClipCancel()
    SharedEventHub.refreshRender.postValue(null)

    // 进入剪切模式
    if (App.currentInstance != null) {
        val mainHandler = BaseApplication.instance.mainHandler
        mainHandler?.post {
            enterClipModeAndUpdateButtons() // 进入剪切模式并更新相关按钮状态
        }
    }
}

private fun ProcessPanelFragment.enterClipModeAndUpdateButtons() {
    setClipMode(true, curClipType)
    view!!.findViewById<ImageView>(R.id.btnUndo).setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view!!.findViewById<ImageView>(R.id.btnRedo).setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
    SharedEventHub.loadingState.value.postValue(false)
}
