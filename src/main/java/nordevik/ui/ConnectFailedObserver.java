/*
 * One observer class used for two kinds of event of the device fragment, chosen by kind. Kind 0
 * handles a failed connection: it logs the device, refreshes the list, clears the loading flag and
 * shows a connect-failed dialog whose button re-runs the fragment's initData through
 * ReinitClickListener. Any other kind only refreshes the device list.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import app.display.ContextUtils;
import app.livedata.SharedEventHub;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

public final class ConnectFailedObserver implements Observer {
    /**
     * 0 selects the connect-failed branch; every other value falls to the refresh-only branch.
     */
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                // The value must be a non-null BleDevice with device info, since its name and MAC
                // are read without checks.
                BleDevice bleDevice = (BleDevice) obj;
                int i = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment.getClass();
                StringBuilder f = new StringBuilder("2222222222222222 ");
                f.append(bleDevice.bleDeviceInfo.getName());
                f.append(", ");
                f.append(bleDevice.bleDeviceInfo.getMac());
                LogUtil.info(f.toString());
                bleDeviceFragment.refreshDeviceList();
                SharedEventHub.loading.postValue(Boolean.FALSE);
                String string = ContextUtils.getString(R.string.ConnectFailed);
                String string2 = ContextUtils.getString(R.string.CurrentDeviceConnectFailed);
                DialogUtil.INSTANCE.showTipDialog2(bleDeviceFragment.requireContext(), string, string2, new ReinitClickListener(bleDeviceFragment));
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                Void voidR = (Void) obj;
                int i2 = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment2.refreshDeviceList();
                return;
        }
    }

    public ConnectFailedObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
