package event;

/**
 * EventBus event: the share pages (ShareFragment, ShareModelFragment) close themselves on it.
 */
public final class CloseSharePageEvent {
}
