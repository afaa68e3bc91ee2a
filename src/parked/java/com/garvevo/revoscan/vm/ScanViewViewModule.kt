package com.garvevo.revoscan.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import app.scanpanel.jobs.PlyModelLoader
import app.scanpanel.jobs.ScanViewTextureSwitch
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import kotlinx.coroutines.launch

/**
 * Model viewer of ScanViewActivity: loads one PLY file, switches its texture and keeps the model
 * cache. liveData gets true once a model has been loaded.
 */
class ScanViewViewModule : BaseViewModule() {

    val liveData = MutableLiveData<Boolean>()

    fun processModelLoadInit() {
        ModelProcessSdkProcessor.modelLoadInit(ScanProcessor.getInstance().notifyProcessListener)
    }

    /**
     * The loader is shown until the PLY file has been read off the main thread.
     */
    fun loadModel(modelPath: String) {
        SharedEventHub.loadingEvent.postValue(true)
        viewModelScope.launch {
            PlyModelLoader(modelPath, this@ScanViewViewModule).load()
        }
    }

    /**
     * colorFlag is the value loadPlyModel returned; above 0 the model carries colour, so the
     * texture switch is offered.
     */
    fun onPlyModelLoaded(colorFlag: Int) {
        SharedEventHub.colorEnableEvent.postValue(colorFlag > 0)
        SharedEventHub.loadingEvent.postValue(false)
        liveData.postValue(true)
    }

    fun switchTexture(open: Boolean) {
        viewModelScope.launch {
            ScanViewTextureSwitch(open).switchTexture()
        }
    }

    fun updateModelCache() {
        ScanProcessor.getInstance().updateModelCache()
    }
}
