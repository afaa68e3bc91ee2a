/*
 * Click listener carrying a kotlin Function0 callback. Index 0 hands the callback and the view to
 * AutoHandleConfirmAction's tip-confirm handler, while 1 and any other index invoke the callback
 * directly without the view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ProcessPanelClickHandler implements View.OnClickListener {
    public final int index;
    /**
     * Invoked on every click for indexes other than 0, so a null value throws NullPointerException
     * there.
     */
    public final kotlin.jvm.functions.Function0 callback;

    public ProcessPanelClickHandler(int index, kotlin.jvm.functions.Function0 callback) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                AutoHandleConfirmAction.Companion.onTipConfirmClick(this.callback, view);
                return;
            case 1:
                this.callback.invoke();
                return;
            default:
                this.callback.invoke();
                return;
        }
    }
}
