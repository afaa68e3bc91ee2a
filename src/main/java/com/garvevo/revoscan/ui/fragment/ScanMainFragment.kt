/*
 * Hosts the Ogre render surface for one scan project, whose name and model path getInstance stores
 * in the fragment arguments. registeObserver links view-model and shared-hub events to companion
 * handlers. A successful model load posts modelRenderEvent, and that event then triggers a render
 * request. A surface margin event shifts the surface sideways and requests a render after layout.
 * onHandleFinish takes a screen capture unless scanning never started, then destroys the scan
 * project.
 */
package com.garvevo.revoscan.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.render.OgreNative
import com.garvevo.module.render.OgreSurfaceView
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.vm.ScanMainViewModule
import app.livedata.SharedEventHub

class ScanMainFragment : BaseVmFragment<ScanMainViewModule>() {

    /**
     * Read lazily on first access; it is null when getInstance was given null or the fragment has
     * no arguments.
     */
    private val projectName by lazy {
        arguments?.getString(PROJECT_NAME)
    }
    private val modelPath by lazy {
        arguments?.getString(MODEL_PATH)
    }


    companion object {
        const val PROJECT_NAME = "PROJECT_NAME"
        const val MODEL_PATH = "MODEL_PATH"

        fun getInstance(projectName: String?, modelPath: String?): ScanMainFragment {
            return ScanMainFragment().apply {
                val args = Bundle()
                args.putString(PROJECT_NAME, projectName)
                args.putString(MODEL_PATH, modelPath)
                arguments = args
            }
        }

        @JvmStatic
        fun onModelSuccess(success: Boolean) {
            if (success) {
                SharedEventHub.modelRenderEvent.postValue(null)
            }
        }

        @JvmStatic
        fun onSetHome(it: Void?) {
            ScanManageSdkProcessor.setHome()
        }

        @JvmStatic
        fun onRenderRequested(it: Void?) {
            OgreNative.requestRender()
        }

        @JvmStatic
        fun onRenderRequestedAgain(it: Void?) {
            OgreNative.requestRender()
        }

        @JvmStatic
        fun updateSurfaceMargin(fragment: ScanMainFragment, offset: Int) {
            fragment.updateSurfaceMargin(offset)
            // The render request is posted to the surface's message queue, so it runs after the
            // margin change queued above rather than during it.
            fragment.view!!.findViewById<OgreSurfaceView>(R.id.osgEGLView).post { requestRenderAfterLayout() }
        }

        @JvmStatic
        fun requestRenderAfterLayout() {
            OgreNative.requestRender()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_main
    }

    override fun initView(view: View) {

    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun registeObserver() {

        mViewModule.modelLoadResult.observe(this) {
            onModelSuccess(it)
        }

        SharedEventHub.setHomeEvent.observeInFragment(this) {
            onSetHome(it)
        }

        SharedEventHub.modelRenderEvent.observeInFragment(this) {
            onRenderRequested(it)
        }

        SharedEventHub.requestRenderEvent.observeInFragment(this) {
            onRenderRequestedAgain(it)
        }

        // The margin handler needs the view, so it must only be reached while the view exists.
        SharedEventHub.surfaceMarginEvent.observeInFragment(this) { updateSurfaceMargin(this, it) }
    }

    /**
     * view!! throws if this runs after the view is destroyed, and the cast requires the surface to
     * be a child of a ConstraintLayout.
     */
    private fun updateSurfaceMargin(offset: Int) {
        val surfaceView = view!!.findViewById<OgreSurfaceView>(R.id.osgEGLView)
        val param = surfaceView.layoutParams as ConstraintLayout.LayoutParams
        param.marginStart = offset
        // Setting layoutParams again makes Android lay the view out again; changing the margin
        // alone would not.
        surfaceView.layoutParams = param

    }

    suspend fun onHandleFinish() {
        // The capture is skipped only while the status is BeforeScan; the project is destroyed
        // either way.
        if (SharedEventHub.scanStatus.value != ScanStatus.BeforeScan) {
            ScanManageSdkProcessor.screenCapture()
        }
        mViewModule.destroyScanProject()
    }
}
