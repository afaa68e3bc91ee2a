package com.garvevo.revoscan.ui.fragment;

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
                ScanPanelFragment.dispatchBackPressed113$lambda$16((kotlin.jvm.functions.Function0) this.data);
                return;
            default:
                FrameProcessFragment$doExitRelease$1.resetReleaseStateAndRun$lambda$3((Runnable) this.data);
                return;
        }
    }
}
