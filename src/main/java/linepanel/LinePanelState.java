package linepanel;

import app.livedata.SharedEventHub;

/**
 * State of the line function panel driven by the scanner's keys: selection is the function the
 * up/down keys step while the panel is closed; activeFunction is the one highlighted in the open
 * panel, chosen with execute.
 */
public final class LinePanelState {
    private static final LinePanelState INSTANCE = new LinePanelState();

    public boolean panelOpen;
    public boolean lineActive;
    public int selection;
    public int activeFunction;

    public static LinePanelState get() {
        return INSTANCE;
    }

    /** Moves the highlight by step to the next function the mask allows (functions 0..2). */
    public static void moveSelection(int step, int mask) {
        int fn = INSTANCE.activeFunction;
        for (int i = 0; i < 3; i++) {
            fn = ((fn + step) % 3 + 3) % 3;
            if ((1 << fn & mask) != 0) {
                break;
            }
        }
        INSTANCE.activeFunction = fn;
    }

    /** Chooses function fn and closes the panel; function 2 is a trigger and runs at once. */
    public static void execute(int fn) {
        INSTANCE.selection = fn;
        INSTANCE.panelOpen = false;
        if (fn == 2) {
            SharedEventHub.lineFunction2Trigger.getValue().postValue(null);
        }
    }
}
