package nordevik.task;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import template.AxisTurnAdvanceManager;

/**
 * Loads the steps of the current program as saved (the program itself when it was never saved)
 * into advanceEnd.
 */
public final class AdvanceInfoLoadTask implements Runnable {
    public final NordeVikAdvanceViewModel viewModel;

    public AdvanceInfoLoadTask(NordeVikAdvanceViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        NordeVikAdvanceInfo current = viewModel.advanceCurrent.getValue();
        NordeVikAdvanceInfo saved = current != null ? AxisTurnAdvanceManager.instance.findById(current.id) : null;
        viewModel.advanceEnd.postValue(saved != null ? saved : current);
    }
}
