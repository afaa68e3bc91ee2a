/*
 * Opens the cloud-handling dialog and turns its fuse request into a background fuse job. invoke
 * builds the dialog with the current project name, scan mode and surface type. It gives the dialog
 * a dismiss listener built from the two views and anchors it to the layoutOriginHandle view. When
 * the user applies, the callback writes the fuse settings into shared CommonConfig state, shows a
 * progress dialog, disables undo and redo, and starts StartFuseJob in the view model's scope. If a
 * fused point cloud already exists for the project, the user must confirm before any of that
 * happens.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.common.LogUtil
import app.display.ContextUtils
import app.scanpanel.jobs.StartFuseJob
import launcher.CoroutineLauncher
import com.garvevo.module.scanmanange.FuseType
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.CloudFuseDialog
import com.garvevo.revoscan.ui.dialog.CloudHandleDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.vm.ProcessPanelViewModule

/**
 * Holds the fragment for project data, context and view lookups; the two views are only passed on
 * to the dismiss listener.
 */
internal class CloudHandleAction internal constructor(
    private val fragment: ProcessPanelFragment,
    private val ivCloudFuse: ImageView,
    private val btnCloudFuse: TextView
) :
    Function0<Unit> {
    override fun invoke() {
        val cloudHandleDialog = CloudHandleDialog(0)
        cloudHandleDialog.setOnDismissListener(CloudFuseResetAction(ivCloudFuse, btnCloudFuse))
        // Without a current sub-project, scan mode falls back to 0 and surface type to -1.
        cloudHandleDialog.setCloudFuseCallback(
            fragment.projectName,
            fragment.curSubProjectInfoBean?.scanMode ?: 0,
            fragment.curSubProjectInfoBean?.surfaceType ?: -1,
            object : CloudFuseDialog.OnFuseApplyCallback {
                override fun onFuseApplyCallback(
                    pointPitch: Double,
                    fuseType: FuseType,
                    clipMarkRadius: Int,
                    isOptimize: Boolean,
                    removeIsolation: Boolean
                ) {
                    LogUtil.info("onFuseApplyCallback==========${pointPitch}, ${fuseType.name},isOptimize=$isOptimize,removeIsolation=$removeIsolation")
                    // Deferred so the same steps run either at once or from the confirmation
                    // button, and nothing is written to CommonConfig unless it runs; the fuse type
                    // is stored by its ordinal, so reordering FuseType's constants changes the
                    // stored number, and clipMarkRadius and removeIsolation reach only the job.
                    val doFuse = {
                        CommonConfig.curProcessType = ProcessType.TypeFuse
                        val fuseParam = Revo6Info.FuseParam()
                        CommonConfig.fuseParam = fuseParam
                        fuseParam.pointPitch = pointPitch
                        fuseParam.type = fuseType.ordinal
                        CommonConfig.isOptimizeFuse = isOptimize
                        DialogUtil.showHandleProgressDialog(
                            fragment.requireContext(),
                            ContextUtils.getString(R.string.InFusing)
                        )
                        fragment.requireView().findViewById<ImageView>(R.id.btnUndo).isEnabled = false
                        fragment.requireView().findViewById<ImageView>(R.id.btnRedo).isEnabled = false

                        val viewModel = fragment.mViewModule as ProcessPanelViewModule
                        CoroutineLauncher.launch(
                            viewModel.viewModelScope,
                            null,
                            { StartFuseJob(
                                pointPitch,
                                fuseType,
                                clipMarkRadius,
                                isOptimize,
                                removeIsolation
                            ).run() },
                            3
                        )

                    }
                    // 已有融合结果时先确认是否重新处理
                    NewCameraMgr.getInstance()
                    // A non-null fused point cloud file means an earlier fuse result exists, so
                    // fusing again needs confirmation.
                    val isDone = ScanProjectBase.findFusedPointCloudFile(fragment.projectName) != null
                    if (isDone) {
                        DialogUtil.showTipDialog3(
                            fragment.requireContext(),
                            ContextUtils.getString(R.string.ReProcessing),
                            ContextUtils.getString(R.string.PointTapOK),
                            View.OnClickListener { v: View? ->
                                doFuse()
                            })
                    } else {
                        doFuse()
                    }
                }

            })
        cloudHandleDialog.showDialog(fragment.requireView().findViewById<LinearLayout>(R.id.layoutOriginHandle))
    }
}
