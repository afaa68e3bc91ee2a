/*
 * Observer whose kind selects one of two handlers for the device fragment. Kind 0 reacts to a
 * disconnected device: it clears the loading flag and shows a Disconnect dialog whose message
 * depends on the device type and whose button re-runs initData through RetryClickListener. Any
 * other kind receives a MAC and starts a connection to that device if the scan has found it.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import app.display.ContextUtils;
import app.livedata.SharedEventHub;
import ble.manager.BleManager;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

public final class DisconnectObserver implements Observer {
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        String str;
        int i2;
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                BleDevice bleDevice = (BleDevice) obj;
                int i3 = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment.getClass();
                SharedEventHub.loading.postValue(Boolean.FALSE);
                String string = ContextUtils.getString(R.string.Disconnect);
                BleManager.getInstance().getClass();
                // The message resource is chosen per type, and HAND_STABLE, AXIS_TURN and BIG_TURN
                // each have their own text.
                BleDeviceType deviceType = BleManager.getDeviceType(bleDevice);
                switch (deviceType) {
                    case HAND_STABLE:
                        i2 = R.string.Handheldscannerdisconnected;
                        break;
                    case AXIS_TURN:
                        i2 = R.string.TipDisconnectTip;
                        break;
                    case BIG_TURN:
                        i2 = R.string.TipDisconnectTipBig;
                        break;
                    default:
                        // Any other type still shows the dialog, with an empty message.
                        str = "";
                        DialogUtil.INSTANCE.showTipDialog2(bleDeviceFragment.requireContext(), string, str, new RetryClickListener(bleDeviceFragment));
                        return;
                }
                str = ContextUtils.getString(i2);
                DialogUtil.INSTANCE.showTipDialog2(bleDeviceFragment.requireContext(), string, str, new RetryClickListener(bleDeviceFragment));
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                String str2 = (String) obj;
                if (str2 == null) {
                    int i4 = BleDeviceFragment.DEFAULT_STATUS;
                    bleDeviceFragment2.getClass();
                    return;
                }
                // Auto-connect is switched off before the lookup, so a manual connect request also
                // stops ScanResultObserver from connecting on its own.
                bleDeviceFragment2.scanAutoStart = false;
                BleDevice findScannedDeviceByMac = BleManager.getInstance().findScannedDeviceByMac(str2);
                // A MAC that is not among the scanned devices does nothing, and the loading flag
                // is left unchanged.
                if (findScannedDeviceByMac != null) {
                    // Loading is shown only once a matching scanned device is found.
                    SharedEventHub.loading.postValue(Boolean.TRUE);
                    ((BleScanViewModel) bleDeviceFragment2.mViewModule).getClass();
                    BaseBleViewModel.connectDevice(findScannedDeviceByMac);
                    return;
                }
                return;
        }
    }

    public DisconnectObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
