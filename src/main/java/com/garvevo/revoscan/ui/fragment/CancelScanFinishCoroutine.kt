/*
 * Ends a cancelled scan by resetting the clear-plane toggle and its icon and the cancel flag,
 * restoring the marker-flow chrome, then running the caller's action.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import com.garvevo.revoscan.R

internal fun ScanPanelFragment.cancelScanFinishCoroutine(action: (() -> Unit)?) {
    clearPlane = false
    requireView().findViewById<ImageView>(R.id.btnClearPlane).setImageResource(R.drawable.ic_clearplane_close)
    scanCancelled = false
    applyGlobalMarkerCreateFlowChrome()
    if (isAdded) {
        action?.invoke()
    }
}
