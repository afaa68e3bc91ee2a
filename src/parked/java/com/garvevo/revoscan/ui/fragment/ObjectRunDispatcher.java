package com.garvevo.revoscan.ui.fragment;

import kotlin.jvm.functions.Function0;

public final class ObjectRunDispatcher implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * target must have the type the case for kind casts to; otherwise run() throws
     * ClassCastException.
     */
    public ObjectRunDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((Function0) target).invoke(); break;
            case 1: GroupModelFragment$registeObserver$13$1.onDownloadSaved((GroupModelFragment) target); break;
            default: ((ScanSettingFragment) target).resetToScanSettingType();
        }
    }
}
