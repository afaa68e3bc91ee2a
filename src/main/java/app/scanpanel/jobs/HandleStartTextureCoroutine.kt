/*
 * Runs one texturing pass on the IO dispatcher after a two-second wait, following the same steps
 * as meshing: post the start event, set the status to Texturing, store a fresh parameter object in
 * CommonConfig, then call the texture SDK. Failures are handled the same way: -100 raises the
 * out-of-memory flag, and any non-zero return resets the status to None and posts false.
 */
package app.scanpanel.jobs

import app.common.LogUtil
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.bean.ProcessStatus
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 原 ProcessPanelViewModule.handleStartTexture 里的协程体（ProcessPanelViewModule.kt:186）
 */
@Suppress("UNCHECKED_CAST")
suspend fun HandleStartTextureCoroutine() {
    withContext(Dispatchers.IO) {
        // delay is cancellable, so cancelling the caller within these two seconds skips the whole
        // pass, including the start event.
        delay(2000L)
        (SharedEventHub.textureStartEvent.value as UnPeekLiveData<Any?>).postValue(null)
            ScanProcessor.getInstance().processStatus = ProcessStatus.Texturing
            val texturingParam = Revo6Info.TexturingParam()
            CommonConfig.texutringParam = texturingParam
            // These values are fixed because the function takes no parameters, so every pass
            // textures with the same settings.
            texturingParam.simplify = 1.0
            texturingParam.unfoldType = 0
            texturingParam.type = 0
            val systemMemoryInfo =
                MemoryMonitor.getSystemMemoryInfo(BaseApplication.instance)
            // Available memory is only logged; nothing below reads it.
            LogUtil.info("caculateMinPointDistance, memorySize=" + systemMemoryInfo.availMem.toDouble())
            CommonConfig.curProcessType = ProcessType.TypeTexturing
            CommonConfig.postProcessAbortedByMemory = false
            LogUtil.info("bbbbbbbbbbbbbbbbb " + CommonConfig.curProcessType)
            // 0: success
            val texRet = ModelProcessSdkProcessor.texture()
            LogUtil.info("doTexture===============$texRet")
            // -100：内存不足
            if (texRet == -100) {
                CommonConfig.postProcessAbortedByMemory = true
            }
            if (texRet != 0)  {
                ScanProcessor.getInstance().processStatus = ProcessStatus.None
                SharedEventHub.textureResultEvent().postValue(false)
            }
    }
}
