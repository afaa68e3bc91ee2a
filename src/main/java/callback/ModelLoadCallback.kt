package callback

import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.module.scanmanange.ScanStep
import com.garvevo.revoscan.vm.DLModelViewModule

/**
 * Reports a finished PLY load of DLModelViewModule: whether the model has colour, which step it
 * shows, and the end of loading.
 */
class ModelLoadCallback(
    private val viewModule: DLModelViewModule,
    private val scanStep: ScanStep,
) : ScanProcessor.ModelLoadCallback {
    override fun onModelLoaded(colorFlag: Int) {
        SharedEventHub.getColorAvailable().postValue(colorFlag > 0)
        viewModule.liveData.postValue(scanStep)
        SharedEventHub.loadingState.value.postValue(false)
    }
}
