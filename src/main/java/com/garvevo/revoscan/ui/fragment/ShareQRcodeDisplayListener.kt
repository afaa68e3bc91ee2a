/*
 * Display listener that logs each display change under the tag "TAG". Displays being added or
 * removed are ignored.
 */
package com.garvevo.revoscan.ui.fragment

import android.hardware.display.DisplayManager
import android.util.Log

internal class ShareQRcodeDisplayListener : DisplayManager.DisplayListener {
    override fun onDisplayChanged(displayId: Int) {
        Log.d("TAG", "onDisplayChanged $displayId")
    }

    override fun onDisplayAdded(displayId: Int) {}
    override fun onDisplayRemoved(displayId: Int) {}
}
