/*
 * Click target inside the device fragment's Bluetooth tip text that acts on whatever problem the
 * fragment's status currently names. The status holds a string resource id written by
 * BleScanStateListener, and each click maps it to a remedy: turning Bluetooth on, opening the
 * system location settings, or running the permission check again.
 */
package nordevik.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.common.ActivityTracker;
import ble.manager.BleManager;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class BleErrorClickSpan extends ClickableSpan {
    public final BleDeviceFragment fragment;

    public BleErrorClickSpan(BleDeviceFragment bleDeviceFragment) {
        this.fragment = bleDeviceFragment;
    }

    @Override
    public final void onClick(@NonNull View view) {
        this.fragment.bleTipText.invalidate();
        BleDeviceFragment bleDeviceFragment = this.fragment;
        int i = bleDeviceFragment.status;
        if (i != R.string.TipBleNotOpen) {
            if (i != R.string.TipLocNotOpen) {
                if (i == R.string.TipNoBlePermission || i == R.string.TipNoLocPermission) {
                    BleDeviceFragment.checkPermission(bleDeviceFragment);
                    return;
                }
                // Any other status id makes the click a no-op apart from the redraw above.
                return;
            }
            BleManager instance = BleManager.getInstance();
            instance.getClass();
            // The settings screen is started from the activity that ActivityTracker reports as
            // topmost.
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            ActivityTracker.instance.getTopActivity().startActivity(intent);
        } else {
            BleManager instance2 = BleManager.getInstance();
            instance2.getClass();
            BleManager.enableBluetooth();
        }
    }
}
