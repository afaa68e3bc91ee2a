package dialog;

import android.content.Context;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.fragment.LiveDataPostClickListener;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;

import app.display.ContextUtils;

/**
 * Details of a BLE accessory: its name and MAC. A saved device ("my device") also offers Unpair,
 * which posts its MAC to deviceActionEvent like the row's more popup.
 */
public final class DeviceInfoDialog {
    public final Context context;
    public String deviceName;
    public String deviceAddress;
    public boolean isMyDevice;

    public DeviceInfoDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(deviceName == null ? "" : deviceName);
        dialog.setMessage(deviceAddress == null ? "" : deviceAddress);
        if (isMyDevice) {
            dialog.setPositiveButton(ContextUtils.getString(R.string.Unpair), new LiveDataPostClickListener(deviceAddress));
        }
        dialog.show();
    }
}
