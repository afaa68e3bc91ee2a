package events;

/**
 * EventBus event: a turntable program has finished.
 */
public final class AxisTemplateStopEvent {
}
