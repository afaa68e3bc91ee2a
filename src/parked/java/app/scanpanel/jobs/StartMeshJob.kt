package app.scanpanel.jobs

import app.core.ModelProcessor
import g7.f0_2
import kotlinx.coroutines.withContext

class StartMeshJob(
    private val meshQuality: Double,
    private val optionFlag: Boolean,
    private val tolerance: Double,
) {
    suspend fun run() {
        withContext(f0_2.a) {
            // The caller's quality, flag and tolerance are forwarded unchanged.
            ModelProcessor.mesh(meshQuality, optionFlag, tolerance)
        }
    }
}
