package scanprocess;

/** The line function (0..2) selected in the panel. */
public final class SelectionEvent {
    public final int function;

    public SelectionEvent(int function) {
        this.function = function;
    }
}
