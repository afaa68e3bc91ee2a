/*
 * Adapts KeyRingPopupController.updatePopup to a one-argument Kotlin function, so it can be passed
 * to code that takes a Function1 of PanelState.
 */
package app.ui.overlay;

import app.scan.process.ScanStateStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PopupUpdateFunction
        extends Lambda
        implements Function1
{
    public final KeyRingPopupController controller;

    public PopupUpdateFunction(KeyRingPopupController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object p1)
    {
        // Any argument that is not a PanelState throws ClassCastException here.
        ScanStateStore.PanelState state = (ScanStateStore.PanelState) p1;
        KeyRingPopupController controller = this.controller;
        controller.updatePopup(state);
        return Unit.INSTANCE;
    }
}
