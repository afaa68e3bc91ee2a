/*
 * Holds two click actions and the popup they belong to; listeners dismiss popup, when it is not
 * null, before running either action.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

public final class DialogActions {
    public PopupWindow popup;

    public final View.OnClickListener firstAction;
    public final View.OnClickListener secondAction;

    public DialogActions(View.OnClickListener firstAction, View.OnClickListener secondAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }
}
