/*
 * Resumes the SDK data stream, marks the camera manager as streaming, posts false to state32, then
 * retries doScanOrTakePicClick on the main handler.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import app.common.LogUtil
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.logic.NewCameraMgr

internal fun ScanPanelFragment.resumeStreamAndPostDoScan(view: View) {
    LogUtil.info("doScanOrTakePicClick isStreamResumed false, resumeDataStream")
    val cameraMgr = NewCameraMgr.getInstance()
    CameraSdkProcessor.resumeDataStream()
    cameraMgr.streaming = true
    SharedEventHub.state32.postValue(false)
    if (App.currentInstance != null) {
        // Because the retry is posted, it runs on a later main-loop turn, after the streaming flag
        // is set.
        BaseApplication.instance.mainHandler?.post { doScanOrTakePicClick(view) }
    }
}
