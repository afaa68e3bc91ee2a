package scanprocess;

/** Opens or closes the line function panel. */
public final class PanelVisibleEvent {
    public final boolean visible;

    public PanelVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
