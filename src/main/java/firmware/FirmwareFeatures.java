package firmware;

import android.text.TextUtils;

import app.display.DeviceModel;
import device.DeviceModels;

/** Features that depend on the scanner model and its firmware. */
public final class FirmwareFeatures {
    private FirmwareFeatures() {
    }

    /**
     * RGB white balance (auto and manual) is a setting of the pop4-family firmware; it needs a
     * reported firmware version.
     */
    public static boolean supportsWhiteBalance(DeviceModel model, String firmwareVersion) {
        return DeviceModels.isPop4Type(model) && !TextUtils.isEmpty(firmwareVersion);
    }
}
