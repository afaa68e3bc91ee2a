/*
 * Handles the left camera panel's visibility, arrow icon and preview drawing around one slide
 * animation, then broadcasts the panel's resulting width. When showing, drawing starts at
 * animation start so the panel is seen moving in. When hiding, drawing stops only at the end so
 * the panel stays drawn while it moves out. Each callback needs the fragment's view.
 */
package com.garvevo.revoscan.ui.fragment

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import app.livedata.SharedEventHub
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.CameraView

/**
 * Animator listener for the left dual-camera panel show/hide animation.
 * Shared between show and hide direction via [show].
 */
internal class ScanPanelLeftAnimatorListener(
    private val show: Boolean,
    private val fragment: ScanPanelFragment,
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        if (show) {
            fragment.view!!.findViewById<View>(R.id.layoutScanCamera).visibility = View.VISIBLE
            fragment.view!!.findViewById<CameraView>(R.id.layoutDepthCamera).cameraSurface.setDrawNothing(false)
            fragment.view!!.findViewById<CameraView>(R.id.layoutRgbCamera).cameraSurface.setDrawNothing(false)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!show) {
            // INVISIBLE keeps the panel's layout space, unlike GONE.
            fragment.view!!.findViewById<View>(R.id.layoutScanCamera).visibility = View.INVISIBLE
            fragment.view!!.findViewById<ImageView>(R.id.btnHideShowCamera)
                .setImageResource(R.drawable.ic_camera_arrow_right)
            fragment.view!!.findViewById<CameraView>(R.id.layoutDepthCamera).cameraSurface.setDrawNothing(true)
            fragment.view!!.findViewById<CameraView>(R.id.layoutRgbCamera).cameraSurface.setDrawNothing(true)
        } else {
            fragment.view!!.findViewById<ImageView>(R.id.btnHideShowCamera)
                .setImageResource(R.drawable.ic_camera_arrow_left)
        }
        // Observers of event57 get the panel width in pixels after showing and 0 after hiding.
        SharedEventHub.event57.postValue(
            if (show) fragment.view!!.findViewById<View>(R.id.layoutScanCamera).width else 0,
        )
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
