/*
 * Popup dismiss listener with no target: each case calls a static, argument-free method on one
 * item-more dialog class, so what it clears is class-wide, not per popup. Values 3 and up reach
 * the last case.
 */
package com.garvevo.revoscan.ui.dialog;

import android.widget.PopupWindow;

public final class PopupDismissDispatcher implements PopupWindow.OnDismissListener {
    public final int selector;

    public PopupDismissDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onDismiss() {
        switch (this.selector) {
            case 0: GroupItemMoreDialog.resetBusyState(); return;
            case 1: ModelItemMoreDialog.postNotBusy(); return;
            case 2: ProjectItemMoreDialog.clearPendingFlag(); return;
            default: ScanTemplateItemMoreDialog.clearBusyState(); return;
        }
    }
}
