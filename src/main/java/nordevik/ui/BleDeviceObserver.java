/*
 * A LiveData observer for BleDevice values: for every type code it only casts the value, so a
 * non-null value of another type throws ClassCastException and nothing else happens.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.bean.BleDevice;

public final class BleDeviceObserver implements Observer {
    public final int type;

    public BleDeviceObserver(int i) {
        this.type = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                BleDevice bleDevice = (BleDevice) obj;
                return;
            default:
                BleDevice bleDevice2 = (BleDevice) obj;
                return;
        }
    }
}
