/*
 * Runs a default fuse on the Default dispatcher. It picks the device model, derives the fuse pitch
 * from the model's voxel size and point density, and chooses the fuse type from the optimize flag
 * and the current scan's surface type. It then logs these values and passes them to
 * ModelProcessor.fuse, with isolated-part removal read from the RSS_FuseRemoveIsolation setting.
 */
package app.scanpanel.jobs

import app.core.ModelProcessor
import app.common.SettingsStore
import app.common.LogUtil
import device.DeviceModels
import app.display.FuseSelector
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.module.scanmanange.FuseType
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.comm.CommonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoProcessFuseJob(
    private val optimize: Boolean,
) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            val currentModel = SharedEventHub.getDeviceModelData().value
            val scannerSn = ScanProcessor.getInstance().scannerSn
            // The live model from the event hub wins; the scanner serial number is used to look up
            // a model only when that value is null.
            val deviceModel = currentModel ?: DeviceModels.getDeviceModel(scannerSn)
            val voxelSdk = DeviceModels.getVoxelSize(deviceModel)
            // A non-positive point density is replaced by the model's minimum pitch, so density
            // never feeds zero or a negative value into the min below.
            val density = DeviceModels.getPointDensity(deviceModel).let { density ->
                if (density <= 0.0) DeviceModels.getMinPitch(deviceModel).toDouble() else density
            }
            // The finer of the two values becomes the fuse pitch; for example, a voxel size of 0.2
            // and a density of 0.1 give 0.1.
            val voxel = minOf(
                voxelSdk,
                density
            )
            // A configured base pitch wins; otherwise it is derived, with the model's minimum as last resort
            val minFit = CommonConfig.fusePointPitchBase.let { base ->
                if (base > 0f) base else DeviceModels.resolvePointPitch(
                    ModelProcessSdkProcessor.getRecommendedPointPitch(),
                    voxelSdk
                )
            }.let { pitch -> if (pitch > 0f) pitch else DeviceModels.getMinPitch(deviceModel) }
            // A missing scan info defaults the surface type to 0.
            val surfaceType = ScanProjectSdkProcessor.getScanInfo()?.surfaceType ?: 0
            val fuseType = FuseSelector.resolveFuseType(optimize, surfaceType)
            // Optimization is forced on whenever the selector returns FUSE_TYPE_FIT, even if
            // optimize was false.
            val effectiveOptimize = optimize || fuseType == FuseType.FUSE_TYPE_FIT
            LogUtil.info(
                "[FuseVerify][App] doFuseDefault fuseType=${fuseType.name} " +
                    "isOptimize=$effectiveOptimize pitch=$voxel minFit=$minFit"
            )
            ModelProcessor.fuse(
                voxel,
                fuseType,
                0,
                effectiveOptimize,
                SettingsStore.getBoolean("RSS_FuseRemoveIsolation"),
            )
        }
    }
}
