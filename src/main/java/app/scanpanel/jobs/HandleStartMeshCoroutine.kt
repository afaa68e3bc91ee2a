/*
 * Runs one meshing pass on the IO dispatcher: it announces the start, marks the scan processor as
 * Meshing, records the parameters in CommonConfig and passes the same arguments to the mesh SDK. A
 * return of -100 raises the out-of-memory flag. Any non-zero return resets the status to None and
 * posts false as the mesh result. A zero return posts nothing here and leaves the status at
 * Meshing.
 */
package app.scanpanel.jobs

import app.common.LogUtil
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.revoscan.bean.ProcessStatus
import com.garvevo.revoscan.bean.ProcessType
import com.garvevo.revoscan.comm.CommonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原 ProcessPanelViewModule.handleStartMesh 里的协程体（ProcessPanelViewModule.kt:174）
 */
suspend fun HandleStartMeshCoroutine(
    meshQuality: Double,
    fillHole: Boolean,
    fillParam: Double,
    denoiseValue: Int,
    meshMode: Int,
    meshOptimize: Int
) {
    withContext(Dispatchers.IO) {
        SharedEventHub.meshStartEvent().postValue(null)
            ScanProcessor.getInstance().processStatus = ProcessStatus.Meshing
            val meshingParam = Revo6Info.MeshingParam()
            // The object is stored before its fields are set, so the assignments below land on the
            // instance CommonConfig already holds.
            CommonConfig.meshingParam = meshingParam
            meshingParam.level = meshQuality
            meshingParam.fillHole = fillHole
            meshingParam.denoise = denoiseValue
            // 网格优化 fillParam：HQ=AREA_RATIO，Fast=PERIMETER_MM
            meshingParam.maxHoleAreaRatio = fillParam.toFloat()
            CommonConfig.curProcessType = ProcessType.TypeMeshing
            // Cleared first so that a -100 from an earlier pass does not carry into this one.
            CommonConfig.postProcessAbortedByMemory = false
            LogUtil.info("[MeshVerify][Manager] doMesh meshQuality=$meshQuality, fillHole=$fillHole, fillParam=$fillParam (HQ=areaRatio Fast=perimeterMm), denoise=$denoiseValue, meshMode=$meshMode, optimizeLevel=$meshOptimize")
            // meshMode and meshOptimize reach only this call and the logs, not meshingParam.
            val meshRet = ModelProcessSdkProcessor.mesh(meshQuality, fillHole, fillParam, denoiseValue, meshMode, meshOptimize)
            LogUtil.info("[MeshVerify][Result] mesh ret=$meshRet, meshQuality=$meshQuality, meshMode=$meshMode, optimizeLevel=$meshOptimize")
            // -100：内存不足
            if (meshRet == -100) {
                CommonConfig.postProcessAbortedByMemory = true
            }
            // A -100 return passes both checks, so it sets the memory flag, resets the status and
            // posts false.
            if (meshRet != 0)  {
                ScanProcessor.getInstance().processStatus = ProcessStatus.None
                SharedEventHub.meshResultEvent().postValue(false)
            }
    }
}
