/*
 * LiveData observer that picks one of three reactions by the int given at construction: 0 only
 * casts the value to BleDevice, 1 forwards it to DLModelActivity.onSetHomeRequest, and any other
 * value forwards it to ScanViewActivity.onSetHome.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ui.activity.DLModelActivity;
import com.garvevo.revoscan.ui.activity.ScanViewActivity;

public final class DeviceEventDispatcher implements Observer {
    public final int type;

    public DeviceEventDispatcher(int i) {
        this.type = i;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any type other than 0 or 1 falls to default, so 2 or -1 both reach ScanViewActivity.
        switch (type) {
            case 0:
                BleDevice device = (BleDevice) obj;
                return;
            case 1:
                DLModelActivity.onSetHomeRequest((Void) obj);
                return;
            default:
                ScanViewActivity.onSetHome((Void) obj);
                return;
        }
    }
}
