/*
 * Defers showing a tip bubble popup: the constructor stores every argument the show routine needs,
 * and run hands them over unchanged. Selector 0 sends them to the prompt bubble's above-anchor
 * placement and requires a PromptTipBubbleDialog owner. Any other selector sends them to the plain
 * tip bubble's top placement and requires a TipBubbleDialog owner. A mismatched owner fails only
 * when run executes, with ClassCastException.
 */
package com.garvevo.revoscan.ui.dialog;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

public final class BubblePopupRunnableDispatcherA implements Runnable {
    /**
     * Held as Object because its type depends on selector; run casts it.
     */
    public final Object owner;
    public final boolean flag;
    public final PopupWindow popupWindow;
    public final View anchorView;
    public final View contentView;
    public final Point location;
    public final PopupWindow.OnDismissListener dismissListener;
    public final int selector;

    public BubblePopupRunnableDispatcherA(View anchorView, View contentView, Point location, Object owner, boolean flag, PopupWindow popupWindow, PopupWindow.OnDismissListener dismissListener, int selector) {
        this.selector = selector;
        this.anchorView = anchorView;
        this.contentView = contentView;
        this.location = location;
        this.owner = owner;
        this.flag = flag;
        this.popupWindow = popupWindow;
        this.dismissListener = dismissListener;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: PromptTipBubbleDialog.showAboveAnchor(this.anchorView, this.contentView, this.location, (PromptTipBubbleDialog) this.owner, this.flag, this.popupWindow, this.dismissListener); return;
            default: TipBubbleDialog.showAtTop(this.anchorView, this.contentView, this.location, (TipBubbleDialog) this.owner, this.flag, this.popupWindow, this.dismissListener); return;
        }
    }
}
