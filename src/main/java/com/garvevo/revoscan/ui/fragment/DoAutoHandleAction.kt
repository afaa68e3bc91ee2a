/*
 * Starts automatic fuse processing for the fragment. It flags the fragment as auto-processing and
 * shows a progress dialog chosen by whether the model is colored. It then disables undo and redo
 * and launches AutoProcessFuseJob in the view model's scope.
 */
package com.garvevo.revoscan.ui.fragment

import android.widget.ImageView
import app.scanpanel.jobs.AutoProcessFuseJob
import androidx.lifecycle.viewModelScope
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.vm.ProcessPanelViewModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DoAutoHandleAction(private val thisFragment: ProcessPanelFragment) : () -> Unit {

    override fun invoke() {
        thisFragment.isAutoProcess = true
        if (thisFragment.curModelIsColor()) {
            DialogUtil.showAutoProcessDialog(thisFragment.requireContext())
        } else {
            DialogUtil.showAutoProcessDialog(thisFragment.requireContext(), 2)
        }
        thisFragment.requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
        thisFragment.requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
        // Surface types 4 and 6 use the optimized fuse
        val isOptimizeFuse = (thisFragment.curSubProjectInfoBean?.surfaceType == 4 || thisFragment.curSubProjectInfoBean?.surfaceType == 6)
        // The outer launch only hands off to viewModelScope, so the job itself runs in the view
        // model's scope. The cast assumes mViewModule is a ProcessPanelViewModule and throws
        // ClassCastException otherwise.
        GlobalScope.launch {
            val viewMode = thisFragment.mViewModule as ProcessPanelViewModule
            viewMode.viewModelScope.launch {
                AutoProcessFuseJob(isOptimizeFuse).run()
            }
        }
    }
}
