/*
 * Runs the same reset as the finish path. It also refreshes the settings button and logs the
 * continue-scan, empty-project and settings-button state before restoring the chrome and invoking
 * the action.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import app.common.LogUtil
import com.garvevo.revoscan.R
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase

internal fun ScanPanelFragment.cancelScanVerifyCoroutine(cam: NewCameraMgr, projectName: String, action: (() -> Unit)?) {
    clearPlane = false
    requireView().findViewById<ImageView>(R.id.btnClearPlane).setImageResource(R.drawable.ic_clearplane_close)
    scanCancelled = false
    refreshScanMiddleSettingsButton()
    val selected = isContinueScan
    LogUtil.info("[CancelScan-Verify] main: isContinueScan=$selected isEmptySubProject=${ScanProjectBase.isEmptyProject(projectName)} btnScanMiddle1Type=$btnScanMiddle1Type settingsEnabled=${requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled}")
    applyGlobalMarkerCreateFlowChrome()
    // The callback is skipped once the fragment is detached, but the flag and view resets above
    // still run.
    if (isAdded) {
        action?.invoke()
    }
}
