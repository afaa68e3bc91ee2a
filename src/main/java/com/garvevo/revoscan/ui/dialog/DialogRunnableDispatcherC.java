package com.garvevo.revoscan.ui.dialog;

public final class DialogRunnableDispatcherC implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherC(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        // Selector 0 passes target to DialogUtil as kotlin.jvm.functions.Function0. Any other value needs a
        // NewScanTemplateDialog target.
        switch (this.selector) {
            case 0: DialogUtil.invokeShowDialog((kotlin.jvm.functions.Function0) this.target); return;
            default: ((NewScanTemplateDialog) this.target).focusNameInput(); return;
        }
    }
}
