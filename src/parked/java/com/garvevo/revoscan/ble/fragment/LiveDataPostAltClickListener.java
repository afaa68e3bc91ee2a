package com.garvevo.revoscan.ble.fragment;

import android.view.View;

import app.livedata.SharedEventHub;

/**
 * Posts its fixed text to deviceAltActionEvent instead of deviceActionEvent. postValue may be
 * called from any thread.
 */
public final class LiveDataPostAltClickListener implements View.OnClickListener {

    public final String text;

    public LiveDataPostAltClickListener(String text) {
        this.text = text;
    }

    @Override
    public final void onClick(final View v) {
        SharedEventHub appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.deviceAltActionEvent.postValue(text);
    }
}
