package events;

/**
 * EventBus event: the turntable started or stopped turning.
 */
public final class AxisRotateStartOrStopEvent {
}
