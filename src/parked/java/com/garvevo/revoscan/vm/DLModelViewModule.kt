package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callback.ModelLoadCallback
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.module.scanmanange.ScanStep
import com.garvevo.revoscan.bean.ProjectInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor

class DLModelViewModule : BaseViewModule() {

    val groupViewModule = GroupModelViewModule()

    val modelListLiveData by lazy { MutableLiveData<List<ProjectInfoBean>>() }
    private val liveData by lazy { MutableLiveData<Any>() }

    /**
     * Raises the shared loading state before any IO starts, then reads the PLY file off the main
     * thread. The callback gets this view model and the scan step to report back.
     */
    fun loadPlyModel(modelPath: String, scanStep: ScanStep) {
        SharedEventHub.loadingState.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ScanProcessor.instance.loadPlyFile(modelPath, ModelLoadCallback(this@DLModelViewModule, scanStep))
            }
        }
    }
}
