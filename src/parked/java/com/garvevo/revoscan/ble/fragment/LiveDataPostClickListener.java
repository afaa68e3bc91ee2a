package com.garvevo.revoscan.ble.fragment;

import android.view.View;

import app.livedata.SharedEventHub;

/**
 * Posts its fixed text to deviceActionEvent. postValue may be called from any thread.
 */
public final class LiveDataPostClickListener implements View.OnClickListener {

    public final String text;

    public LiveDataPostClickListener(String text) {
        this.text = text;
    }

    @Override
    public final void onClick(final View v) {
        SharedEventHub appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.deviceActionEvent.postValue(text);
    }
}
