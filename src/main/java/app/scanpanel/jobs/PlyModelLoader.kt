/*
 * Loads a PLY model file from the given path on the IO dispatcher through ScanProcessor.
 * ScanProcessor hands the result to the view module's onPlyModelLoaded callback.
 */
package app.scanpanel.jobs

import app.scan.process.ScanProcessor
import com.garvevo.revoscan.vm.ScanViewViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlyModelLoader(
    private val path: String,
    private val viewModule: ScanViewViewModule,
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            ScanProcessor.loadPlyFile(path, viewModule::onPlyModelLoaded)
        }
    }
}
