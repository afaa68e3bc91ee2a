/*
 * Runs the stored Kotlin Function0 when posted as a Runnable. Both switch branches invoke it the
 * same way, so the selector does not change the result.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ProcessPanelStateTask implements Runnable {
    public final kotlin.jvm.functions.Function0<?> data;
    public final int selector;

    public ProcessPanelStateTask(int i, kotlin.jvm.functions.Function0<?> function0) {
        this.selector = i;
        this.data = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                this.data.invoke();
                return;
            default:
                this.data.invoke();
                return;
        }
    }
}
