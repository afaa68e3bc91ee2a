package com.garvevo.revoscan.ui.fragment;

/**
 * Runs one of four handlers with the stored Function0 value. Cases 2 and 3 reach ScanPanelFragment,
 * not ProcessPanelFragment.
 */
public final class ProcessPanelDispatchTask implements Runnable {
    public final int selector;
    public final kotlin.jvm.functions.Function0<?> data;

    public ProcessPanelDispatchTask(int i, kotlin.jvm.functions.Function0<?> function0) {
        this.selector = i;
        this.data = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                this.data.invoke();
                return;
            case 1:
                this.data.invoke();
                return;
            case 2:
                this.data.invoke();
                return;
            // Selector 3 and any unlisted value end up here.
            default:
                this.data.invoke();
                return;
        }
    }
}
