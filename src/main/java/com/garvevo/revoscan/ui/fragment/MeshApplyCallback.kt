/*
 * Receives the settings from MeshDialog and starts a mesh job for the fragment's project. The
 * chosen level goes into a new MeshingParam in shared CommonConfig state, along with the meshing
 * process type. Fill-hole and fill ratio go only to StartMeshJob, which runs in the view model's
 * scope after a progress dialog appears and undo and redo are disabled.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.common.LogUtil
import app.display.ContextUtils
import app.scanpanel.jobs.StartMeshJob
import launcher.CoroutineLauncher
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.MeshDialog
import com.garvevo.revoscan.vm.ProcessPanelViewModule

class MeshApplyCallback(private val fragment: ProcessPanelFragment) : MeshDialog.OnMeshApplyCallback {
    override fun onMeshApplyCallback(meshLevel: Double, fillHole: Boolean, fillRatio: Double) {
        LogUtil.info("================$meshLevel, $fillHole, $fillRatio")
        // Kept as a lambda so it runs directly or from the confirmation button; the cast throws if
        // the fragment's view model is not a ProcessPanelViewModule.
        val doMesh = {
            CommonConfig.curProcessType = ProcessType.TypeMeshing
            val meshingParam = Revo6Info.MeshingParam()
            CommonConfig.meshingParam = meshingParam
            meshingParam.level = meshLevel
            DialogUtil.showHandleProgressDialog(
                fragment.requireContext(),
                ContextUtils.getString(R.string.Processing)
            )
            fragment.requireView().findViewById<ImageView>(R.id.btnUndo).isEnabled = false
            fragment.requireView().findViewById<ImageView>(R.id.btnRedo).isEnabled = false

            val viewModel = fragment.mViewModule as ProcessPanelViewModule
            CoroutineLauncher.launch( viewModel.viewModelScope, null, { StartMeshJob(meshLevel, fillHole, fillRatio).run() }, 3)

        }

        // 已有网格结果时先确认是否重新处理
        NewCameraMgr.getInstance()
        // An existing mesh file for the project makes the user confirm before meshing again.
        val isDone = ScanProjectBase.findMeshFile(fragment.projectName) != null

        if (isDone) {
            DialogUtil.showTipDialog3(
                fragment.requireContext(), ContextUtils.getString(R.string.ReProcessing), ContextUtils.getString(R.string.MeshTapOK),
                View.OnClickListener { v: View? -> doMesh() })
        } else {
            doMesh()
        }
    }
}
