/*
 * Observer whose selector picks holder type and value type together: 0 passes download info to a
 * DownloadDialog, and 1 forwards an Integer to the ProcessDialog's progress observer. Other values
 * send a Boolean to a ProcessingDialog.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.MiracoDownloadInfo;

import base.BaseDialog;

public final class LiveDataObserverE implements Observer {
    public final BaseDialog holder;
    public final int selector;

    public LiveDataObserverE(BaseDialog holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: DownloadDialog.onDownloadInfoChanged((DownloadDialog) this.holder, (MiracoDownloadInfo) obj); return;
            // The observer is fetched at each change, not cached.
            case 1: ((ProcessDialog) this.holder).getProgressObserver().onChanged((Integer) obj); return;
            default: ProcessingDialog.dispatchErrorChange((ProcessingDialog) this.holder, (Boolean) obj); return;
        }
    }
}
