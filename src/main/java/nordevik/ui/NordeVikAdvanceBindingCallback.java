/*
 * After the new program is saved through AxisTurnAdvanceManager, the fragment's view model is
 * handed to a ViewModelLoader that runs on a new thread. That new thread is started separately for
 * each name entered.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tasks.ViewModelLoader;
import template.AxisTurnAdvanceManager;

/**
 * Creates a program under the name entered: one default step, saved first in the list.
 */
public final class NordeVikAdvanceBindingCallback implements Function1<String, Unit> {
    public final NordeVikAdvanceAdapterListener listener;

    public NordeVikAdvanceBindingCallback(NordeVikAdvanceAdapterListener nordeVikAdvanceAdapterListener) {
        this.listener = nordeVikAdvanceAdapterListener;
    }

    @Override
    public final Unit invoke(String name) {
        // The entry gets the entered name, 0 as its second argument and a single default
        // NordeVikActionInfo. Arrays.asList gives a fixed-size list, so steps cannot be added to
        // this list in place.
        AxisTurnAdvanceManager.instance.save(new NordeVikAdvanceInfo(name, 0, Arrays.asList(new NordeVikActionInfo())));
        // The loader starts only after save has returned, and it runs off the calling thread.
        new Thread(new ViewModelLoader(listener.fragment.mViewModule)).start();
        return Unit.INSTANCE;
    }
}
