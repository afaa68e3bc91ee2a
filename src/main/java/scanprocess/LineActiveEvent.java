package scanprocess;

/** Whether the parallel-line functions are available. */
public final class LineActiveEvent {
    public final boolean active;

    public LineActiveEvent(boolean active) {
        this.active = active;
    }
}
