package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.scanpanel.jobs.CloseTransFileJob
import app.scanpanel.jobs.DiscoverClientJob
import app.scanpanel.jobs.ShareProjectJob
import app.scanpanel.jobs.TransFileCancelRequest
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.module.shareproject.RevoNodeInfo
import com.garvevo.module.shareproject.RevoTransProgress
import com.garvevo.revoscan.bean.ShareAppBean
import com.garvevo.revoscan.comm.PathConfig
import kotlinx.coroutines.launch

/**
 * Share a project to the desktop program: discovery fills nodeData, transfer progress goes to
 * stateData, any failure to messageData.
 */
class ShareViewModule : BaseViewModule() {

    val nodeData = MutableLiveData<List<RevoNodeInfo>?>()

    @JvmField
    val stateData = MutableLiveData<RevoTransProgress>()

    val messageData = MutableLiveData<String>()

    val shareItems = MutableLiveData<List<ShareAppBean>>()

    fun discoverClient() {
        viewModelScope.launch { DiscoverClientJob() }
    }

    /**
     * Frame projects live under GlobalMarkerLibrary and are converted as a marker library.
     */
    fun shareProject(version: Int, verifyCode: String, isShareFrame: Boolean, projectName: String, ipList: ArrayList<String>, port: Int) {
        val projectPath = if (isShareFrame) PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + projectName else PathConfig.PATH_MAIN_PROJECT + projectName
        viewModelScope.launch {
            ShareProjectJob(projectPath, projectName, isShareFrame, version, ipList, port, verifyCode)
        }
    }

    fun cancelTransFile() {
        viewModelScope.launch { TransFileCancelRequest(this@ShareViewModule).run() }
    }

    fun closeTransFile() {
        viewModelScope.launch { CloseTransFileJob() }
    }

    companion object {
        /**
         * A project that already carries a scanner serial is sent as it is, without conversion.
         */
        @JvmStatic
        fun projectSharePath(projectPath: String, fileName: String): String = projectPath
    }
}
