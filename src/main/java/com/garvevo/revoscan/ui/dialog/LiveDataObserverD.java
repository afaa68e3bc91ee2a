/*
 * Observer that dispatches by selector: 0 sends a Boolean to AutoProcessDialog, 1 sends an Integer
 * to DownloadDialog, and any other value sends a Boolean to the ProcessDialog's own result
 * observer. Value and holder must match the selector's casts.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

import base.BaseDialog;

public final class LiveDataObserverD implements Observer {
    public final BaseDialog holder;
    public final int selector;

    public LiveDataObserverD(BaseDialog holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchMeshResult((AutoProcessDialog) this.holder, (Boolean) obj); return;
            case 1: DownloadDialog.onProgressUpdate((DownloadDialog) this.holder, (Integer) obj); return;
            default: ((ProcessDialog) this.holder).getFuseResultObserver().onChanged((Boolean) obj); return;
        }
    }
}
