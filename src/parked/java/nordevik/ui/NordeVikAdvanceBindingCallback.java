package nordevik.ui;

import app.ui.handlers.ConfirmDialog2;

/**
 * Holds the adapter listener; declares no callback methods here.
 */
public final class NordeVikAdvanceBindingCallback implements ConfirmDialog2.Callback {
    public final NordeVikAdvanceAdapterListener listener;

    public NordeVikAdvanceBindingCallback(NordeVikAdvanceAdapterListener nordeVikAdvanceAdapterListener) {
        this.listener = nordeVikAdvanceAdapterListener;
    }
}
