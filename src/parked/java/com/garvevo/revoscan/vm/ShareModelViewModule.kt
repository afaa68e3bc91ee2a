package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.scanpanel.jobs.ShareModelPackageTask
import com.garvevo.common.base.viewmodule.BaseViewModule
import kotlinx.coroutines.launch

/**
 * Export of model files: the exported files are zipped and the zip path (empty on failure) is
 * posted to shareFileLiveData.
 */
class ShareModelViewModule : BaseViewModule() {

    val shareFileLiveData = MutableLiveData<String>()

    fun zipShareFiles(baseDir: String, zipPath: String, filePaths: ArrayList<String>) {
        viewModelScope.launch { ShareModelPackageTask(this@ShareModelViewModule, baseDir, zipPath, filePaths).run() }
    }
}
