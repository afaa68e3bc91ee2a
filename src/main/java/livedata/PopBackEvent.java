package livedata;

/**
 * EventBus event: MiracoQRcodeFragment posts it before it pops itself off the back stack.
 */
public final class PopBackEvent {
}
