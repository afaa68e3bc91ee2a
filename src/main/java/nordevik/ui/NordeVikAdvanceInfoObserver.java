/*
 * Observer that, on each advance-info emission, starts a new background thread running
 * AdvanceInfoLoadTask on the fragment's view model.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import nordevik.task.AdvanceInfoLoadTask;

public final class NordeVikAdvanceInfoObserver implements Observer {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikAdvanceInfoObserver(NordeVikAdvanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted value is only cast and is not passed on, so a value of another type throws
        // ClassCastException before any thread starts.
        NordeVikAdvanceInfo nordeVikAdvanceInfo = (NordeVikAdvanceInfo) obj;
        NordeVikAdvanceFragment fragment = this.fragment;
        // mViewModule is cast to NordeVikAdvanceViewModel, so a fragment with a different view
        // model type fails here.
        NordeVikAdvanceViewModel viewModel = (NordeVikAdvanceViewModel) fragment.mViewModule;
        // A fresh thread per emission means several quick emissions run their loads in parallel,
        // with no ordering between them.
        new Thread(new AdvanceInfoLoadTask(viewModel)).start();
    }
}
