/*
 * Defers showing a tip bubble popup below or at the bottom of its anchor: the constructor stores
 * the arguments, and run forwards them unchanged. Selector 0 calls the prompt bubble's
 * below-anchor placement with a PromptTipBubbleDialog owner. Every other selector calls the plain
 * tip bubble's bottom placement with a TipBubbleDialog owner. The owner cast happens in run, so a
 * wrong pairing throws ClassCastException there, not at construction.
 */
package com.garvevo.revoscan.ui.dialog;

import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

public final class BubblePopupRunnableDispatcherB implements Runnable {
    public final Object owner;
    public final boolean flag;
    public final PopupWindow popupWindow;
    public final View anchorView;
    public final View contentView;
    public final Point location;
    public final PopupWindow.OnDismissListener dismissListener;
    public final int selector;

    public BubblePopupRunnableDispatcherB(View anchorView, View contentView, Point location, Object owner, boolean flag, PopupWindow popupWindow, PopupWindow.OnDismissListener dismissListener, int selector) {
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
            case 0: PromptTipBubbleDialog.showBelowAnchor(this.anchorView, this.contentView, this.location, (PromptTipBubbleDialog) this.owner, this.flag, this.popupWindow, this.dismissListener); return;
            default: TipBubbleDialog.showAtBottom(this.anchorView, this.contentView, this.location, (TipBubbleDialog) this.owner, this.flag, this.popupWindow, this.dismissListener); return;
        }
    }
}
