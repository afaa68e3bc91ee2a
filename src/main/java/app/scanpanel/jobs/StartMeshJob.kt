/*
 * Runs ModelProcessor.mesh with the caller's quality, flag and tolerance on the Default
 * dispatcher, keeping the meshing work off the calling thread.
 */
package app.scanpanel.jobs

import app.core.ModelProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartMeshJob(
    private val meshQuality: Double,
    private val optionFlag: Boolean,
    private val tolerance: Double,
) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            ModelProcessor.mesh(meshQuality, optionFlag, tolerance)
        }
    }
}
