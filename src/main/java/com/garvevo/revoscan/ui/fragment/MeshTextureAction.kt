/*
 * Handles a tap on the mesh texture control. If a textured mesh already exists, it highlights the
 * control and asks before re-texturing; confirm resets the control and calls doTexture, while
 * cancel only resets it. With no textured mesh, it highlights the control, schedules a reset 600
 * ms later on the main handler, and calls doTexture at once.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.display.ContextUtils
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.ConfirmDialog

class MeshTextureAction(
    private val thisFragment: ProcessPanelFragment,
    private val curIvMeshTexture: ImageView,
    private val curBtnMeshTexture: TextView,
    private val doTexture:() -> Unit
) : () -> Unit {
    override fun invoke() {
        NewCameraMgr.getInstance()
        val curOpenedProjectName = thisFragment.projectName
        var textureFile = ScanProjectBase.findTexturedMeshFile(curOpenedProjectName)
        if(textureFile != null) {
            // The control stays highlighted while the dialog is open, and both dialog buttons
            // clear it.
            curIvMeshTexture.setVisibility(View.VISIBLE)
            curBtnMeshTexture.setSelected(true)
            val confirmDialog = ConfirmDialog(thisFragment.requireContext())
            confirmDialog.setTitle(ContextUtils.getString(R.string.ReProcessing))
            confirmDialog.setMessage(ContextUtils.getString(R.string.TextureTapOK))
            confirmDialog.setNegtiveButton(
                ContextUtils.getString(R.string.Cancel),
                { v -> onCancelTextureClick(curIvMeshTexture, curBtnMeshTexture, v) }
            )
            confirmDialog.setPositiveButton(ContextUtils.getString(R.string.Confirm)) { v ->
                curIvMeshTexture.setVisibility(View.INVISIBLE)
                curBtnMeshTexture.setSelected(false)

                doTexture()
            }

            confirmDialog.show()
        } else {
            curIvMeshTexture.setVisibility(View.VISIBLE)
            curBtnMeshTexture.setSelected(true)
            // The delayed reset is skipped when App.currentInstance or mainHandler is null, which
            // leaves the control highlighted; doTexture still runs.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(
                    { resetMeshTextureView(curIvMeshTexture, curBtnMeshTexture) },
                    600
                )
            }
            doTexture()
        }
    }

    companion object {
        /**
         * Shared by the delayed reset and the cancel button, so both restore the same hidden,
         * unselected state.
         */
        fun resetMeshTextureView(ivMeshTexture: ImageView, btnMeshTexture: TextView) {
            ivMeshTexture.setVisibility(View.INVISIBLE)
            btnMeshTexture.setSelected(false)
        }
        /**
         * The clicked view is ignored.
         */
        fun onCancelTextureClick(
            ivMeshTexture: ImageView,
            btnMeshTexture: TextView,
            view: View
        ) {
            resetMeshTextureView(ivMeshTexture, btnMeshTexture)
        }
    }
}
