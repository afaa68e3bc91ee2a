/*
 * Raises the depth exposure by one on a device key, bounded by the depth exposure slider's maximum
 * and reported with a tip either way.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.view.LightSeekBar
import app.display.ContextUtils

/**
 * Device key "up" action: raises the depth exposure by one.
 */
internal class ExposureUpAction(private val fragment: ScanPanelFragment) : () -> Unit {
    override fun invoke() {
        val exposure = CommonConfig.curDepthExposure?.exposure ?: 1
        val max = fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth).getMaxValue()
        // For example with max 10, exposure 10 only shows the maximum tip, while 9 moves the
        // slider to 10.
        if (exposure >= max) {
            fragment.showTip(ContextUtils.getString(R.string.MaximumExposure))
        } else {
            fragment.showTip(ContextUtils.getString(R.string.TipUpDepthExposure))
            fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                .setProgressValue(exposure + 1, false)
        }
    }
}
