/*
 * Routes a compound button's checked change to one of two dialogs picked by selector; target must
 * be that selector's dialog type, or the cast throws.
 */
package com.garvevo.revoscan.ui.dialog;

import android.widget.CompoundButton;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int selector;

    public CheckedChangeDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked) {
        switch (this.selector) {
            // Selector 0 passes only the new state; the button is dropped.
            case 0: ((CloudFuseDialog) this.target).showClipMarkRadius(isChecked); return;
            default: WelcomeDialog.onAgreeChanged((WelcomeDialog) this.target, compoundButton, isChecked); return;
        }
    }
}
