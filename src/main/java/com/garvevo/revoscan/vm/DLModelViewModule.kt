/*
 * Holds the downloaded-model list and the scan step of the most recently loaded model as LiveData.
 * Listing projects and switching texture display are handed to job objects launched in
 * viewModelScope. Loading a PLY model first raises the shared loading flag, then reads the file on
 * the IO dispatcher.
 */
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
import app.scanpanel.jobs.DLModelProjectListLoader
import app.scanpanel.jobs.ModelTextureSwitch

class DLModelViewModule : BaseViewModule() {

    val groupViewModule = GroupModelViewModule()

    val modelList by lazy { MutableLiveData<List<ProjectInfoBean>>() }
    /** The scan step of the model that finished loading. */
    val liveData by lazy { MutableLiveData<ScanStep>() }

    /** Lists the downloaded models; with filterEnabled only the one named projectName. */
    fun loadProjectList(filterEnabled: Boolean, projectName: String) {
        viewModelScope.launch { DLModelProjectListLoader(this@DLModelViewModule, filterEnabled, projectName).load() }
    }

    fun setModelDisplayTexture(open: Boolean) {
        viewModelScope.launch { ModelTextureSwitch(open).switchTexture() }
    }

    fun loadPlyModel(modelPath: String, scanStep: ScanStep) {
        // The loading flag is raised before the coroutine launches, so it is already set before
        // any file work is scheduled.
        SharedEventHub.loadingState.value.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Runs on Dispatchers.IO so reading the file stays off the main thread; the
                // callback is given this view model and scanStep.
                ScanProcessor.loadPlyFile(modelPath, ModelLoadCallback(this@DLModelViewModule, scanStep))
            }
        }
    }
}
