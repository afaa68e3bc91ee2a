package app.scanpanel.jobs

import app.core.ModelProcessor
import com.garvevo.module.scanmanange.FuseType
import g7.f0_2
import kotlinx.coroutines.withContext

class StartFuseJob(
    private val pitch: Double,
    private val fuseType: FuseType,
    private val mode: Int,
    private val optimize: Boolean,
    private val removeIsolation: Boolean,
) {
    suspend fun run() {
        withContext(f0_2.a) {
            // Arguments are forwarded unchanged to ModelProcessor.fuse, in constructor order.
            ModelProcessor.fuse(pitch, fuseType, mode, optimize, removeIsolation)
        }
    }
}
