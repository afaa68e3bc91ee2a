package scanprocess;

import linepanel.LinePanelState;

/**
 * Carries the line-scan key events of the scanner's menu key to the line function panel state.
 */
public final class LineScanEventBus {
    private LineScanEventBus() {
    }

    public static void post(Object event) {
        LinePanelState state = LinePanelState.get();
        if (event instanceof LineActiveEvent) {
            state.lineActive = ((LineActiveEvent) event).active;
        } else if (event instanceof SelectionEvent) {
            state.selection = ((SelectionEvent) event).function;
            state.activeFunction = state.selection;
        } else if (event instanceof PanelVisibleEvent) {
            state.panelOpen = ((PanelVisibleEvent) event).visible;
        }
    }
}
