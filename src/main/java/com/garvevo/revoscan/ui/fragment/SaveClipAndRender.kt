/*
 * Commits the clip by ending the session, saving the clip and the project, refreshing the active
 * view and the renderer, and clearing the loading flag at once. After 200 ms on the main handler
 * it leaves clip mode and shows the render view for curRenderMode.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import app.livedata.SharedEventHub

internal fun ProcessPanelFragment.saveClipAndRender() {
    ModelProcessSdkProcessor.modelClipEnd()
    ModelProcessSdkProcessor.modelClipSave()
    ScanProjectSdkProcessor.saveProject()
    if (curRenderMode == RENDER_MODE_POINT_CLOUD) SharedEventHub.refreshPointCloud.postValue(null)
    else if (curRenderMode == RENDER_MODE_MESH) SharedEventHub.refreshMesh.postValue(null)
    SharedEventHub.refreshRender.postValue(null)
    SharedEventHub.loadingState.value.postValue(false)
    if (App.currentInstance != null) {
        val mainHandler = BaseApplication.instance.mainHandler
        mainHandler?.postDelayed({
            exitClipModeAndRender() // 退出剪切模式
        }, 200) // 延迟 200ms
    }
}

fun ProcessPanelFragment.exitClipModeAndRender() {
    setClipMode(false, curClipType)
    showRenderViewInner(curRenderMode)
}
