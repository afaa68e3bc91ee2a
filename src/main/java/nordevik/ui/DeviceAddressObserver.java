/*
 * Observer whose kind picks one of two handlers for the device fragment. Kind 0 receives a device
 * address to forget: it stops auto-connect, closes the connection if the device is connected,
 * drops it from the saved devices if it is connected or only scanned, then signals
 * deviceListChanged. Any other kind undoes the scanning display that ScanResultObserver's non-zero
 * branch set up.
 */
package nordevik.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.display.ImageAnimators;
import app.livedata.SharedEventHub;
import app.util.DelayUtil;
import ble.manager.BleManager;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class DeviceAddressObserver implements Observer {
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                String str = (String) obj;
                if (str == null) {
                    int i = BleDeviceFragment.DEFAULT_STATUS;
                    bleDeviceFragment.getClass();
                    return;
                }
                // Clearing scanAutoStart keeps ScanResultObserver from auto-connecting once the
                // user has acted on a device.
                bleDeviceFragment.scanAutoStart = false;
                BleDevice findConnectedDeviceByAddress = BleManager.getInstance().findConnectedDeviceByAddress(str);
                MutableLiveData<Boolean> mutableLiveData = SharedEventHub.loading;
                mutableLiveData.postValue(Boolean.TRUE);
                if (findConnectedDeviceByAddress != null) {
                    DelayUtil.removeSavedDevice(str);
                    BleManager.getInstance().closeConnection(findConnectedDeviceByAddress.dev, true);
                } else if (BleManager.getInstance().findScannedDeviceByMac(str) != null) {
                    // A device that is neither connected nor among the scanned devices stays in
                    // the saved list.
                    DelayUtil.removeSavedDevice(str);
                }
                mutableLiveData.postValue(Boolean.FALSE);
                SharedEventHub.deviceListChanged.getValue().postValue(null);
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                Void voidR = (Void) obj;
                // Stops the rotation that ScanResultObserver stored in ImageAnimators, then
                // re-evaluates list visibility from the adapter's current items.
                ImageAnimators.cancelAnimation(bleDeviceFragment2.refreshIcon);
                bleDeviceFragment2.suppressNoFound = false;
                bleDeviceFragment2.updateListVisibility(bleDeviceFragment2.deviceAdapter.items);
                return;
        }
    }

    public DeviceAddressObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
