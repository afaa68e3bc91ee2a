/*
 * Switches colour rendering in the model processing SDK on or off on the Default dispatcher. It
 * then posts a null model-refresh event so its observers can update, and logs the new flag.
 */
package app.scanpanel.jobs

import app.livedata.SharedEventHub
import debug.DebugLog
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModelTextureSwitch(
    private val textureEnabled: Boolean,
) {
    suspend fun switchTexture() {
        withContext(Dispatchers.Default) {
            ModelProcessSdkProcessor.setRenderColor(textureEnabled)
            SharedEventHub.getModelRefreshEvent().postValue(null)
            DebugLog.d(StringBuilder().append("==================="), textureEnabled)
        }
    }
}
