/*
 * Ends a scan and hands the project over to the frame point processing page. finishScan runs in a
 * coroutine: it marks the scan uninitialized, switches to RGB mode, stops the SDK scan, waits,
 * completes the double IR frame and stops the preview, then schedules launchFlowActivity.
 * launchFlowActivity binds the hosting ScanActivity's flow session to the project directory,
 * writing the flow context to disk when the path is new. It then passes whether that binding held
 * to the next page.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.activity.FramePointProcessActivity
import com.garvevo.revoscan.ui.activity.ScanActivity
import app.common.LogUtil
import kotlinx.coroutines.delay
import app.livedata.SharedEventHub
import java.io.File

/** Finish scan → stop camera → wait → launch FramePoint. */
internal suspend fun ScanPanelFragment.finishScan() {
    LogUtil.info("=====btnFinish===================stopScan")
    NewCameraMgr.getInstance().isScanInitialized = false
    NewCameraMgr.getInstance().switchToRgbMode()
    ScanManageSdkProcessor.stopScan()
    // Suspends for 100 ms after stopping the SDK scan, before the IR frame completion and the
    // preview stop.
    delay(100L)
    LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
    NewCameraMgr.getInstance().doubleIRFrameComplete(true)
    LogUtil.info("=====btnFinish=========stopCameraPreview==========start")
    NewCameraMgr.getInstance().stopCameraPreview()
    LogUtil.info("=====btnFinish=========stopCameraPreview==========end")
    if (App.currentInstance != null) {
        // The page opens one second later on the main handler, and only if an App instance exists
        // and the fragment is still added. A null mainHandler launches nothing.
        BaseApplication.instance.mainHandler?.postDelayed({ if (isAdded) launchFlowActivity() }, 1000L)
    }
}

/** Finish scan: start FramePoint point-processing page and rebind the global marker flow session by the project directory. */
internal fun ScanPanelFragment.launchFlowActivity() {
    val pn = NewCameraMgr.getInstance().currentProjectName
    // Stays false when there is no project name, the host is not a ScanActivity, there is no
    // session, the path is null or empty, or the session stage is 3.
    var sessionBound = false
    if (pn != null) {
        val activity = activity
        if (activity is ScanActivity) {
            val session = activity.flowSession
            if (session != null) {
                val path = ScanProjectBase.getProjectDir(pn)
                if (!path.isNullOrEmpty() && session.stage != 3) {
                    session.path = path
                    // A path equal to the one already bound skips the write and counts as bound,
                    // setting stage 2.
                    sessionBound = if (path == session.boundPath) {
                        session.stage = 2
                        LogUtil.info("[GMFLOW] session bind skip(dup) path=$path")
                        true
                    } else {
                        // Save the flow context as JSON into the project directory.
                        val context = session.context
                        var ok = false
                        if (context != null) {
                            try {
                                val dir = File(path)
                                // An existing directory is reused; otherwise mkdirs must succeed,
                                // or ok stays false without an exception.
                                if (dir.exists() || dir.mkdirs()) {
                                    File(dir, "global_marker_flow.json").writeText(context.toJson(), Charsets.UTF_8)
                                    LogUtil.info("[GMFLOW] context save path=$path newCreate=${context.newCreate}")
                                    ok = true
                                }
                            } catch (e: Exception) {
                                LogUtil.info("[GMFLOW] context save failed path=$path err=${e.message}")
                                ok = false
                            }
                        }
                        // Only a successful write records the bound path and moves the stage to 2;
                        // otherwise both keep their old values, though path was already assigned
                        // above.
                        if (ok) {
                            session.boundPath = path
                            session.stage = 2
                        }
                        LogUtil.info("[GMFLOW] session bind path=$path ok=$ok stage=${session.stage} newCreate=${session.context?.newCreate}")
                        ok
                    }
                }
            }
        }
    }
    LogUtil.info("[GMFLOW] detail borrowFlow=$sessionBound project=${NewCameraMgr.getInstance().currentProjectName}")
    SharedEventHub.getSwitchCameraState().postValue(false)
    FramePointProcessActivity.startActivityFromScan(
        requireContext(), NewCameraMgr.getInstance().currentProjectName, sessionBound
    )
}
