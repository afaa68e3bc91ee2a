/*
 * Runnable that posts a newly built list of the seven presets to advanceHistory, so it can run on
 * a background thread.
 */
package tasks;

import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import template.AxisTurnAdvanceManager;

/**
 * Loads the preset programs into the view model.
 */
public final class TemplateLoadTask implements Runnable {
    public final NordeVikAdvanceViewModel viewModel;

    public TemplateLoadTask(NordeVikAdvanceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // Each run rebuilds the presets rather than reusing a cached list.
        viewModel.advanceHistory.postValue(AxisTurnAdvanceManager.instance.getPresetTemplates());
    }
}
