/*
 * Confirms an automatic processing run before starting it. Invoking the action shows the confirm
 * dialog, and its positive button calls onAutoHandleClick. That method runs doAutoHandle at once
 * when the open project has no fused point cloud; otherwise it shows an overwrite tip, and the
 * tip's confirm runs doAutoHandle. Cancelling the first dialog hides the auto-handle icon and
 * deselects its button.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.AutoProcessConfirmDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import app.display.ContextUtils

/**
 * Both views are nullable, so a missing view is simply skipped when the dialog is cancelled.
 */
class AutoHandleConfirmAction(
    private val thisFragment: ProcessPanelFragment,
    private val doAutoHandle:() -> Unit,
    private val curIvAutoHandle: ImageView?,
    private val curBtnAutoHandle: TextView?
) : () -> Unit {
    override fun invoke() {
        // The dialog is built with curModelIsColor, so its variant follows the current model type.
        val confirmDialog = AutoProcessConfirmDialog(thisFragment.requireContext(), thisFragment.curModelIsColor())
        confirmDialog.setPositiveButton { view -> onAutoHandleClick(thisFragment, doAutoHandle, view) }
        confirmDialog.setOnCancelListener {
            curIvAutoHandle?.setVisibility(View.INVISIBLE)
            curBtnAutoHandle?.setSelected(false)
        }
        confirmDialog.show()
    }

    companion object {
        /**
         * The view argument is not read here or in onTipConfirmClick. Only the result of the
         * fused-file lookup decides between the direct call and the overwrite tip.
         */
        fun onAutoHandleClick(thisFragment: ProcessPanelFragment,
                              doAutoHandle: () -> Unit,
                              view: View
        ) {
            NewCameraMgr.getInstance()
            var curOpenedProjectName = thisFragment.projectName
            var fuseFile = ScanProjectBase.findFusedPointCloudFile(curOpenedProjectName)
            if (fuseFile != null) {
                DialogUtil.showTipDialog3(
                    thisFragment.requireContext(),
                    ContextUtils.getString(R.string.ReProcessing),
                    ContextUtils.getString(R.string.TapToOverwrite),
                    { v -> onTipConfirmClick(doAutoHandle, v) }
                )
            } else {
                doAutoHandle()
            }
        }

        fun onTipConfirmClick( doAutoHandle: () -> Unit,
                               view: View) {
            doAutoHandle()
        }
    }

}
