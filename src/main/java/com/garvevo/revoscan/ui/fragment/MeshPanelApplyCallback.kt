/*
 * Turns a MeshConfigModel from the mesh panel into mesh settings and starts a mesh coroutine. All
 * values are worked out when apply fires: mesh mode and optimize level from the config, a mesh
 * quality, a fill parameter scaled by the scanner's point pitch, and a fixed denoise count of 3.
 * The quality goes into a new MeshingParam in shared CommonConfig. Once a progress dialog shows
 * and undo and redo are disabled, the full set is passed to HandleStartMeshCoroutine in the view
 * model's scope. An existing mesh file for the project requires confirmation first.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.common.LogUtil
import app.display.ContextUtils
import app.scan.process.ScanProcessor
import app.scanpanel.jobs.HandleStartMeshCoroutine
import launcher.CoroutineLauncher
import device.DeviceModels
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MeshConfigModel
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.MeshPanelDialog
import com.garvevo.revoscan.vm.ProcessPanelViewModule

class MeshPanelApplyCallback(private val fragment: ProcessPanelFragment) :
    MeshPanelDialog.OnMeshPanelApplyCallback {
    override fun onMeshPanelApply(config: MeshConfigModel) {
        val newMeshMode = config.sdkMeshMode()
        val newMeshOptimizeLevel = config.sdkOptimizeLevel()
        // 高质量网格按网格边长计算；其他模式用 SDK 当前网格化等级，未设置时取 5.5
        val targetMeshQuality =
            if (config.mode == MeshConfigModel.MeshMode.HIGH_QUALITY) {
                MeshConfigModel.meshQualityForHQGridEdgeLengthAlignedWithPC(config.gridEdgeLength)
            } else {
                // A level of 0 or below counts as unset: a level of 0 gives 5.5, while 7 gives
                // 7.0.
                val level = ModelProcessSdkProcessor.getMeshingLevel().toFloat()
                (if (level <= 0f) 5.5f else level).toDouble()
            }
        val fillHole = config.enableHoleFill
        // The pitch for the scanner's serial arrives as text; text that does not parse as a number
        // becomes 0.0 before normalizing.
        val scannerPitch =
            MeshConfigModel.normalizedPointPitch(
                    DeviceModels.getPointPitch(ScanProcessor.getInstance().scannerSn).toDoubleOrNull() ?: 0.0
                )
        // The same value is logged as a hole area ratio in high-quality mode and as a hole
        // perimeter in millimetres otherwise.
        val effectiveFillParameter = config.effectiveFillParameterWithPointPitch(scannerPitch)
        val denoiseCount = 3
        LogUtil.info(
            if (config.mode == MeshConfigModel.MeshMode.HIGH_QUALITY)
                "[MeshVerify][Fragment] ${config.meshVerifyLogSummary()} meshQuality=${"%.3f".format(targetMeshQuality)} holeAreaRatio=$effectiveFillParameter denoise=$denoiseCount meshMode=$newMeshMode optimizeLevel=$newMeshOptimizeLevel"
            else
                "[MeshVerify][Fragment] ${config.meshVerifyLogSummary()} meshQuality=${"%.3f".format(targetMeshQuality)} holePerimeterMm=${"%.2f".format(effectiveFillParameter)} pitch=${"%.3f".format(scannerPitch)} denoise=$denoiseCount meshMode=$newMeshMode optimizeLevel=$newMeshOptimizeLevel"
        )
        // Every value it uses was computed above when apply fired, so a later confirmation click
        // meshes with the SDK level and pitch read at that moment, not at click time.
        val doMesh = {
            CommonConfig.curProcessType = ProcessType.TypeMeshing
            val meshingParam = Revo6Info.MeshingParam()
            CommonConfig.meshingParam = meshingParam
            meshingParam.level = targetMeshQuality
            DialogUtil.showHandleProgressDialog(
                fragment.requireContext(),
                ContextUtils.getString(R.string.Processing)
            )
            fragment.requireView().findViewById<ImageView>(R.id.btnUndo).isEnabled = false
            fragment.requireView().findViewById<ImageView>(R.id.btnRedo).isEnabled = false

            val viewModel = fragment.mViewModule as ProcessPanelViewModule
            LogUtil.info("[MeshVerify][VM] meshQuality=$targetMeshQuality fillHole=$fillHole fillRatio=$effectiveFillParameter denoise=$denoiseCount meshMode=$newMeshMode optimizeLevel=$newMeshOptimizeLevel")
            CoroutineLauncher.launch(
                viewModel.viewModelScope,
                null,
                { HandleStartMeshCoroutine(
                    targetMeshQuality,
                    fillHole,
                    effectiveFillParameter,
                    denoiseCount,
                    newMeshMode,
                    newMeshOptimizeLevel
                ) },
                3
            )
        }

        // 已有网格结果时先确认是否重新处理
        NewCameraMgr.getInstance()
        // Checked after the settings are built, so confirmation only decides whether doMesh runs.
        val isDone = ScanProjectBase.findMeshFile(fragment.projectName) != null
        if (isDone) {
            DialogUtil.showTipDialog3(
                fragment.requireContext(),
                ContextUtils.getString(R.string.ReProcessing),
                ContextUtils.getString(R.string.MeshTapOK),
                View.OnClickListener { doMesh() })
        } else {
            doMesh()
        }
    }
}
