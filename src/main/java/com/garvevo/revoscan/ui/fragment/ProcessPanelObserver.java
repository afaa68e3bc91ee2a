/*
 * Adapts one ProcessPanelFragment to a LiveData observer, and the type code decides what a change
 * does. Type 0 ignores the value and resets the handled item, type 1 casts it to the current
 * sub-project bean, and any other type casts it to the Boolean texture result.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ScanProjectInfoBean;

public final class ProcessPanelObserver implements Observer<Object> {
    public final int type;
    public final ProcessPanelFragment fragment;

    public ProcessPanelObserver(ProcessPanelFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object event) {
        switch (type) {
            case 0:
                fragment.onHandleItemReset();
                return;
            case 1:
                fragment.setCurSubProjectInfoBean((ScanProjectInfoBean) event);
                return;
            default:
                fragment.onTextureResult((Boolean) event);
                return;
        }
    }
}
