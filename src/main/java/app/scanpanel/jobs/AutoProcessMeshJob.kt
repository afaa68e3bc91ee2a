/*
 * After a one-second delay on the Default dispatcher, meshes the model with a quality taken from
 * config, the SDK or a fixed default.
 */
package app.scanpanel.jobs

import app.core.ModelProcessor
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.comm.CommonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AutoProcessMeshJob {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            delay(1000)
            // Candidates are tried in order and each non-positive one is skipped; for example, a
            // config value of 0 and an SDK level of 0 yield 5.5.
            val meshQuality = CommonConfig.autoProcessMeshQuality
                .takeUnless { it <= 0f }
                ?: ModelProcessSdkProcessor.getMeshingLevel().toFloat().takeUnless { it <= 0f }
                ?: 5.5f
            ModelProcessor.mesh(meshQuality.toDouble(), false, 0.0)
        }
    }
}
