/*
 * Observes two kinds of change for the advance fragment, chosen by the type code. Case 0 follows
 * connection changes. Every other code treats the value as a Boolean and resets the run: it clears
 * sceneReady, relabels the start button, and sends a stop command once per selection. This mirrors
 * FragmentStateObserver case 0, which sets the same flag and sends a continue command.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import ble.manager.BleManager;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import app.ble.gatt.TiltTurnGatt;
import app.scan.util.ScanHelper;

public final class NordeVikAdvanceObserver implements Observer {
    public final int type;
    public final NordeVikAdvanceFragment fragment;

    public NordeVikAdvanceObserver(NordeVikAdvanceFragment nordeVikAdvanceFragment, int i) {
        this.type = i;
        this.fragment = nordeVikAdvanceFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                NordeVikAdvanceFragment fragment = this.fragment;
                DeviceConnInfo deviceConnInfo = (DeviceConnInfo) value;
                fragment.getClass();
                // Only AXIS_TURN connection changes reach updateDevice; other device types leave
                // the fragment unchanged.
                if (deviceConnInfo.bleDeviceType == BleDeviceType.AXIS_TURN) {
                    fragment.updateDevice(deviceConnInfo.bleDevice);
                }
                return;
            default:
                NordeVikAdvanceFragment fragment2 = this.fragment;
                // The Boolean is cast but not read, so a true or a false change runs the same
                // reset.
                Boolean bool = (Boolean) value;
                fragment2.getClass();
                ScanHelper.sceneReady = false;
                fragment2.btnStart.setText(fragment2.getResources().getString(R.string.StartDeal));
                // isDeviceSelected is cleared before the lookup, so the stop goes out at most once
                // per selection. currentCommand is set to 5 before the command is sent.
                if (fragment2.selectedDeviceInfo != null && fragment2.isDeviceSelected) {
                    fragment2.isDeviceSelected = false;
                    TiltTurnGatt tiltTurnGatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, fragment2.selectedDeviceInfo.getMac());
                    if (tiltTurnGatt != null) {
                        tiltTurnGatt.currentCommand = 5;
                        tiltTurnGatt.sendCommand("+CT,STOP;");
                    }
                }
                return;
        }
    }
}
