package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ble.fragment.BigTurnFragment;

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
                int i = NordeVikAdvanceFragment.DEFAULT_VALUE;
                return;
            default:
                BleDevice bleDevice2 = (BleDevice) obj;
                int i2 = BigTurnFragment.DEFAULT_VALUE;
                return;
        }
    }
}
