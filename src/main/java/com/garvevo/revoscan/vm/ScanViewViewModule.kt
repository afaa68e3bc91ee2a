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
 * View model of ScanViewActivity: loads one PLY model into the renderer and switches its colour.
 */
class ScanViewViewModule : BaseViewModule() {

    /** Whether the model loaded; the page resets the axis on true. */
    val liveData by lazy { MutableLiveData<Boolean>() }

    fun processModelLoadInit() {
        ModelProcessSdkProcessor.modelLoadInit(ScanProcessor.getInstance().notifyProcessListener)
    }

    /**
     * An empty path loads nothing (loadPlyFile gives no callback for it), so no loading is shown.
     */
    fun loadModel(modelPath: String) {
        if (modelPath.isEmpty()) return
        SharedEventHub.loadingEvent.postValue(true)
        viewModelScope.launch { PlyModelLoader(modelPath, this@ScanViewViewModule).load() }
    }

    /** Called by ScanProcessor.loadPlyFile with the colour flag of the loaded model (negative: failed). */
    fun onPlyModelLoaded(colorFlag: Int) {
        SharedEventHub.colorEnableEvent.postValue(colorFlag > 0)
        SharedEventHub.loadingEvent.postValue(false)
        liveData.postValue(colorFlag >= 0)
    }

    fun switchTexture(open: Boolean) {
        viewModelScope.launch { ScanViewTextureSwitch(open).switchTexture() }
    }

    fun updateModelCache() {
        ScanProcessor.getInstance().updateModelCache()
    }
}
