/*
 * Observer whose kind selects one of two handlers for the device fragment. Kind 0 receives a
 * BleDevice, logs its MAC, refreshes the list and clears the loading flag. Any other kind receives
 * a MAC, disconnects that device if it is currently connected, then signals deviceListChanged.
 */
package nordevik.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.common.LogUtil;
import app.livedata.SharedEventHub;
import ble.manager.BleManager;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class DeviceMacObserver implements Observer {
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                // The device and its info must be non-null, because the MAC is read without
                // checks.
                BleDevice bleDevice = (BleDevice) obj;
                int i = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment.getClass();
                StringBuilder f = new StringBuilder("====================");
                f.append(bleDevice.bleDeviceInfo.getMac());
                LogUtil.info(f.toString());
                bleDeviceFragment.refreshDeviceList();
                SharedEventHub.loading.postValue(Boolean.FALSE);
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                String str = (String) obj;
                if (str == null) {
                    int i2 = BleDeviceFragment.DEFAULT_STATUS;
                    bleDeviceFragment2.getClass();
                    return;
                }
                // Auto-connect is turned off even when the MAC matches no connected device.
                bleDeviceFragment2.scanAutoStart = false;
                BleDevice findConnectedDeviceByAddress = BleManager.getInstance().findConnectedDeviceByAddress(str);
                // Unlike DeviceAddressObserver, this closes the connection without removing the
                // device from the saved list, and a device that is only scanned is left alone.
                if (findConnectedDeviceByAddress != null) {
                    MutableLiveData<Boolean> mutableLiveData = SharedEventHub.loading;
                    mutableLiveData.postValue(Boolean.TRUE);
                    BleManager.getInstance().closeConnection(findConnectedDeviceByAddress.dev, true);
                    mutableLiveData.postValue(Boolean.FALSE);
                    SharedEventHub.deviceListChanged.getValue().postValue(null);
                    return;
                }
                return;
        }
    }

    public DeviceMacObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
