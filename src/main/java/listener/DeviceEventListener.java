package listener;

import callback.BleCallback;

/**
 * A BleManager listener that also hears about the camera (registered by ScanPanelViewModule).
 */
public interface DeviceEventListener extends BleCallback {
    void onBleReset();

    void onCameraReleased();

    void onStreamingChanged(boolean started);

    void onPreviewChanged(boolean isOpen);

    void onSettingChanged(boolean show);
}
