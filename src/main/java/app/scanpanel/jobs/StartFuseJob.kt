/*
 * Passes caller-chosen fuse parameters unchanged to ModelProcessor.fuse on the Default dispatcher,
 * whereas the automatic fuse job derives pitch, type and optimization itself and fixes the mode at
 * 0.
 */
package app.scanpanel.jobs

import app.core.ModelProcessor
import com.garvevo.module.scanmanange.FuseType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartFuseJob(
    private val pitch: Double,
    private val fuseType: FuseType,
    private val mode: Int,
    private val optimize: Boolean,
    private val removeIsolation: Boolean,
) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            ModelProcessor.fuse(pitch, fuseType, mode, optimize, removeIsolation)
        }
    }
}
