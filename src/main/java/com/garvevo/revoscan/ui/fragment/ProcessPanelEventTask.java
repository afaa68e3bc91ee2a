package com.garvevo.revoscan.ui.fragment;

import app.livedata.SharedEventHub;

/**
 * The constructor takes the value before the selector, unlike ProcessPanelDispatchTask.
 */
public final class ProcessPanelEventTask implements Runnable {
    public final Object data;
    public final int selector;

    public ProcessPanelEventTask(Object obj, int i) {
        this.selector = i;
        this.data = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cases 0 to 2 cast the value to kotlin.jvm.functions.Function0, but the default casts it to Runnable, so selector
        // 3 needs a Runnable.
        switch (this.selector) {
            case 0:
                ((kotlin.jvm.functions.Function0) this.data).invoke();
                return;
            case 1:
                ((kotlin.jvm.functions.Function0) this.data).invoke();
                return;
            case 2:
                ((kotlin.jvm.functions.Function0) this.data).invoke();
                return;
            default:
                SharedEventHub.loadingVisible.postValue(false);
                ((Runnable) this.data).run();
                return;
        }
    }
}
