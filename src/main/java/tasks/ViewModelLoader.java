/*
 * Runnable that reads the saved programs from the settings JSON and posts them to advanceInfos.
 */
package tasks;

import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import template.AxisTurnAdvanceManager;

/**
 * Loads the saved programs into the view model.
 */
public final class ViewModelLoader implements Runnable {
    public final NordeVikAdvanceViewModel viewModel;

    public ViewModelLoader(NordeVikAdvanceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // With nothing saved, the posted list holds the example program with id -1 instead of
        // being empty.
        viewModel.advanceInfos.postValue(AxisTurnAdvanceManager.instance.getUserTemplates());
    }
}
