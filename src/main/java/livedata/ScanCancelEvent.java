package livedata;

/**
 * EventBus event: ShareQRcodeFragment posts it when its scan is cancelled, before it pops itself.
 */
public final class ScanCancelEvent {
}
