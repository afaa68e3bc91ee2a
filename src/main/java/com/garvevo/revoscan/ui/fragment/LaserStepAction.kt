/*
 * Changes the laser brightness by step times five levels through the shared LaserParamController,
 * but only on the parallel line scan surface; afterwards it redraws the laser slider if that
 * slider is visible, and logs the step.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.view.LightSeekBar
import app.core.LaserParamController
import app.common.LogUtil

/** Laser brightness ± step action (one step = 5 levels). */
internal class LaserStepAction(private val step: Int, private val fragment: ScanPanelFragment) : () -> Unit {
    override fun invoke() {
        val controller = LaserParamController.instance
        // For example step -1 gives delta -5, so level 40 becomes an absolute level of 35.
        val delta = step * 5
        if (NewCameraMgr.getInstance().scanSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
            controller.setLaserLumLevelAbsolute(controller.getLaserLevel() + delta)
        } else {
            LogUtil.info("[LineScanMKey] setLaserLumLevel skip, not parallel_line surface")
        }
        // Refresh the laser brightness slider only while it is shown.
        val laserSeek = fragment.view!!.findViewById<LightSeekBar>(R.id.seekbarLaserLuminance)
        // The slider is refreshed even when the surface check skipped the level change.
        if (laserSeek.visibility == View.VISIBLE) {
            fragment.refreshLineScanLaserSliderDisplay()
        }
        LogUtil.info("[LineScanMKey] laserBrightnessStep step=$step → setLaserLumLevel(${step * 5})")
    }
}
