package com.garvevo.revoscan.ui.dialog;

import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceSelAdapter;

// Selection listener for the axis turn adapter, bound to its dialog
public final class NordeVikAdapterCallbackHolder implements NordeVikAdvanceSelAdapter.SelectListener {
    public final NordeVikControlDialog dialog;

    /**
     * Keeps a strong reference, so the dialog stays reachable for as long as the adapter holds
     * this listener.
     */
    public NordeVikAdapterCallbackHolder(NordeVikControlDialog dialog) {
        this.dialog = dialog;
    }
}
