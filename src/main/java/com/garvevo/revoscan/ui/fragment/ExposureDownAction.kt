/*
 * Lowers the depth exposure by one when a device key fires, reading the current value from the
 * shared CommonConfig and writing the new value through the depth exposure slider.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.view.LightSeekBar
import app.display.ContextUtils

/**
 * Device key "down" action: lowers the depth exposure by one.
 */
internal class ExposureDownAction(private val fragment: ScanPanelFragment) : () -> Unit {
    override fun invoke() {
        // A missing current exposure counts as 1, so in that case the action only shows the
        // minimum tip.
        val exposure = CommonConfig.curDepthExposure?.exposure ?: 1
        if (exposure <= 1) {
            fragment.showTip(ContextUtils.getString(R.string.MinimumExposure))
        } else {
            fragment.showTip(ContextUtils.getString(R.string.TipDownDepthExposure))
            fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                .setProgressValue(exposure - 1, false)
        }
    }
}
