/*
 * Pairs an insert listener and a delete listener with an optional popup; both are stored as plain
 * click listeners, so callers invoke them through onClick.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

import nordevik.ui.NordeVikDeleteActionListener;
import nordevik.ui.NordeVikInsertActionListener;

public final class MenuActions {
    public PopupWindow popup;
    public final View.OnClickListener firstAction;
    public final View.OnClickListener secondAction;

    public MenuActions(NordeVikInsertActionListener firstAction, NordeVikDeleteActionListener secondAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }
}
