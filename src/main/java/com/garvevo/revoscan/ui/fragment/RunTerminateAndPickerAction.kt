/*
 * invoke only schedules the work, and the companion helper performs it; the helper can also be
 * called directly, with no delay.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App

/**
 * Ends the global marker workflow and exits to the picker after a short delay.
 */
internal class RunTerminateAndPickerAction(
    private val fragment: ScanPanelFragment,
) : () -> Unit {
    override fun invoke() {
        if (App.currentInstance != null) {
            // Nothing is scheduled when App.currentInstance is null.
            BaseApplication.instance.mainHandler?.postDelayed(
                { runFinishGlobalMarkerWorkflow(fragment) },
                350L,
            )
        }
    }

    companion object {
        fun runFinishGlobalMarkerWorkflow(fragment: ScanPanelFragment) {
            // The fragment may have been detached by the time 350 ms pass, and then the exit is
            // dropped.
            if (fragment.isAdded) {
                fragment.finishGlobalMarkerWorkflowExitToPicker()
            }
        }
    }
}
