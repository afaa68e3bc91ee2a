package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import app.livedata.SharedEventHub;
import kotlin.jvm.functions.Function0;

/**
 * Click listener shared by several fragments; {@code kind} selects both the
 * receiver type of {@code target} and the handler that is called.
 */
public final class MultiFragmentClickDispatcher implements View.OnClickListener {

    /** Receiver of the click; its type depends on {@code kind}. */
    public final Object target;
    public final int kind;

    /**
     * The caller must pass a target whose type matches the case for kind; a mismatch shows only as
     * a ClassCastException when the view is clicked.
     */
    public MultiFragmentClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: AllModelFragment.onBackClick((AllModelFragment) target, view); break;
            case 1: SharedEventHub.showSharePage.postValue(((FrameProcessFragment) target).getProjectName()); break;
            case 2: GroupModelFragment.onDeleteGroupsClick((GroupModelFragment) target, view); break;
            case 3: MiracoQRcodeFragment.toggleLight((MiracoQRcodeFragment) target, view); break;
            case 4: MoveToGroupFragment.onConfirmClick((MoveToGroupFragment) target, view); break;
            case 5: ((Function0) target).invoke(); break;
            // Kinds above 5 or below 0 all cast target to ShareFragment.
            default: ShareFragment.onRetryClick((ShareFragment) target, view); break;
        }
    }
}
