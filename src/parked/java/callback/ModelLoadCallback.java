package callback;

import app.livedata.SharedEventHub;
import app.scan.process.ScanProcessor;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.revoscan.vm.DLModelViewModule;

/**
 * Hands a finished PLY load back to the model viewer: the texture switch follows whether the model
 * carries colour, the loaded step is posted to the view model and the loader is hidden again.
 */
public class ModelLoadCallback implements ScanProcessor.ModelLoadCallback {
    private final DLModelViewModule viewModule;
    private final ScanStep scanStep;

    public ModelLoadCallback(DLModelViewModule viewModule, ScanStep scanStep) {
        this.viewModule = viewModule;
        this.scanStep = scanStep;
    }

    @Override
    public void onModelLoaded(int colorFlag) {
        SharedEventHub.getColorAvailable().postValue(colorFlag > 0);
        viewModule.getLiveData().postValue(scanStep);
        SharedEventHub.getLoadingState().getValue().postValue(false);
        SharedEventHub.getShowLoading().postValue(false);
    }
}
