/*
 * Runnable that picks one preset by position and posts it to advanceStart from any thread.
 */
package tasks;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import java.util.List;

import template.AxisTurnAdvanceManager;

/**
 * Makes the preset at the given position the shown one (null past the last preset).
 */
public final class TemplateApplyTask implements Runnable {
    public final NordeVikAdvanceViewModel viewModel;
    public final int index;

    public TemplateApplyTask(NordeVikAdvanceViewModel viewModel, int index) {
        this.viewModel = viewModel;
        this.index = index;
    }

    @Override
    public final void run() {
        // Builds a fresh list of PRESET_COUNT presets on every run, so the posted entry is a new
        // object each time.
        List<NordeVikAdvanceInfo> presets = AxisTurnAdvanceManager.instance.getPresetTemplates();
        // Index 0 gives the first preset (id 1); a negative index, or 7 and up, posts null.
        viewModel.advanceStart.postValue(index >= 0 && index < presets.size() ? presets.get(index) : null);
    }
}
