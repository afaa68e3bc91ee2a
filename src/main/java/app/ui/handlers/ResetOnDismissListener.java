/*
 * Posts FALSE to the hub's state12 value whenever the popup it is attached to is dismissed.
 */
package app.ui.handlers;

import android.widget.PopupWindow;

import app.livedata.SharedEventHub;

public final class ResetOnDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
        SharedEventHub.getState12().postValue(Boolean.FALSE);
    }
}
