/*
 * Defers one of four fragment actions as a Runnable. Its untyped target and value take their real
 * types from the selector. Cases 0, 2 and 3 take a fragment as the target, while case 1 takes an
 * EditText as the target and the fragment as the value, so the arguments must be ordered per case.
 */
package com.garvevo.revoscan.ui.fragment;

import android.widget.EditText;

import java.util.List;

public final class MultiFragmentTask implements Runnable {
    public final int selector;
    public final Object target;
    public final Object value;

    public MultiFragmentTask(int i, Object obj, Object obj2) {
        this.selector = i;
        this.target = obj;
        this.value = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                ShareFragment share = (ShareFragment) this.target;
                // Skips the verify-code check if the fragment is no longer added when the task
                // finally runs.
                if (share.isAdded()) {
                    share.checkVerifyCode((String) this.value);
                }
                return;
            case 1:
                AllModelFragment.showInputMethod((EditText) this.target, (AllModelFragment) this.value);
                return;
            case 2:
                ((ScanPanelFragment) this.target).showModelLibImage((String) this.value);
                return;
            default:
                ScanTemplateLibFragment.showTemplateList((ScanTemplateLibFragment) this.target, (List) this.value);
                return;
        }
    }
}
