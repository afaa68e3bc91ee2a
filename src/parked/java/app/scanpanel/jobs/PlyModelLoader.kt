package app.scanpanel.jobs

import app.scan.process.ScanProcessor
import com.garvevo.revoscan.vm.ScanViewViewModule
import g7.f0_2
import kotlinx.coroutines.withContext

internal class PlyModelLoader(
    private val path: String,
    private val viewModule: ScanViewViewModule,
) {
    suspend fun load() {
        withContext(f0_2.b) {
            // The loaded model is delivered through the callback, not through the return value of
            // this call.
            ScanProcessor.loadPlyFile(path, viewModule::onPlyModelLoaded)
        }
    }
}
