/*
 * Starts texturing. It marks texturing as the current process type, shows a progress dialog, and
 * launches HandleStartTextureCoroutine in the view model's scope, so the work is cancelled when
 * that view model is cleared.
 */
package com.garvevo.revoscan.ui.fragment

import app.display.ContextUtils
import app.scanpanel.jobs.HandleStartTextureCoroutine
import androidx.lifecycle.viewModelScope
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.vm.ProcessPanelViewModule
import kotlinx.coroutines.launch

class DoTextureAction(private val thisFragment: ProcessPanelFragment) : () -> Unit {

    override fun invoke() {
        // Set before the launch, so anything that reads CommonConfig.curProcessType during the job
        // sees texturing.
        CommonConfig.curProcessType = ProcessType.TypeTexturing
        DialogUtil.showHandleProgressDialog(thisFragment.requireContext(), ContextUtils.getString(
            R.string.Processing))
        val viewMode = thisFragment.mViewModule as ProcessPanelViewModule
        viewMode.viewModelScope.launch() {
            HandleStartTextureCoroutine()
        }
    }
}
