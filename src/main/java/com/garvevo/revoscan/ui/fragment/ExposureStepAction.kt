/*
 * Steps the depth exposure up or down by one according to the sign of step, joining the up and
 * down key behaviour in one class; the current value comes from CommonConfig and the new one is
 * written through the depth exposure slider, with a tip shown in every case.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.view.LightSeekBar
import app.display.ContextUtils

/**
 * Device key action: raises or lowers the depth exposure by one, depending on the sign of the step.
 */
internal class ExposureStepAction(private val fragment: ScanPanelFragment, private val step: Int) : () -> Unit {
    override fun invoke() {
        val exposure = CommonConfig.curDepthExposure?.exposure ?: 1
        // The slider's maximum bounds the upward step, but it is read even for downward steps.
        val max = fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth).getMaxValue()
        if (step > 0) {
            if (exposure >= max) {
                fragment.showTip(ContextUtils.getString(R.string.MaximumExposure)); return
            }
            fragment.showTip(ContextUtils.getString(R.string.TipUpDepthExposure))
            fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                .setProgressValue(exposure + 1, false)
        } else {
            // A step of zero takes this branch and lowers the exposure as well.
            if (exposure <= 1) {
                fragment.showTip(ContextUtils.getString(R.string.MinimumExposure)); return
            }
            fragment.showTip(ContextUtils.getString(R.string.TipDownDepthExposure))
            fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
                .setProgressValue(exposure - 1, false)
        }
    }
}
