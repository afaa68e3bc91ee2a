/*
 * Applies the pending clip in the model processor and asks for a re-render. Then, 200 ms later on
 * the main handler, it re-enters clip mode, matches the undo and redo buttons to the processor's
 * history and clears the loading flag.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.livedata.SharedEventHub

internal fun ProcessPanelFragment.applyClip() {
    ModelProcessSdkProcessor.modelClipApply()
    SharedEventHub.refreshRender.postValue(null)
    // 进入剪切模式
    if (App.currentInstance != null) {
        val mainHandler = BaseApplication.instance.mainHandler
        mainHandler?.postDelayed({
            enterClipModeAndUpdateButtons() // 进入剪切模式并更新相关按钮状态
        }, 200) // 延迟 200ms
    }
}

private fun ProcessPanelFragment.enterClipModeAndUpdateButtons() {
    setClipMode(true, curClipType)
    // The lookups are null-checked, so if the fragment view is gone when the post runs, the
    // buttons are skipped but the loading flag is still cleared.
    view?.findViewById<ImageView>(R.id.btnUndo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanUndo()) // 启用或禁用撤销按钮
    view?.findViewById<ImageView>(R.id.btnRedo)?.setEnabled(ModelProcessSdkProcessor.modelClipCanRedo()) // 启用或禁用重做按钮
    SharedEventHub.loadingState.value.postValue(false)
}
