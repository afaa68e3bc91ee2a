/*
 * Runnable that posts one program to advanceCurrent, so it can run off the main thread.
 */
package tasks;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

/**
 * Makes the given saved program the current one.
 */
public final class AdvanceRunTask implements Runnable {
    public final NordeVikAdvanceViewModel viewModel;
    public final NordeVikAdvanceInfo info;

    public AdvanceRunTask(NordeVikAdvanceViewModel viewModel, NordeVikAdvanceInfo info) {
        this.viewModel = viewModel;
        this.info = info;
    }

    @Override
    public final void run() {
        // Observers get the value later on the main thread; if two posts land before they run,
        // only the last is delivered.
        viewModel.advanceCurrent.postValue(info);
    }
}
