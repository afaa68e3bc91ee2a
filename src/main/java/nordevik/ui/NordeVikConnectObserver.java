/*
 * Observer for a NordeVikFragment with two behaviours, chosen by the construction type. Type 0
 * receives scanned device info and auto-connects the device when it is AXIS_TURN, no AXIS_TURN
 * device is already connected and it is the first AXIS_TURN entry in the scan list; after
 * connecting it stops scanning. Any other type starts a run: it sets the shared
 * ScanHelper.sceneReady flag, switches the start button to Pause and calls startTurn, the
 * counterpart of the stop branch in MultiEventObserver.
 */
package nordevik.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import app.scan.util.ScanHelper;
import ble.manager.BleManager;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class NordeVikConnectObserver implements Observer {
    public final int type;
    public final NordeVikFragment fragment;

    public NordeVikConnectObserver(NordeVikFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                NordeVikFragment fragment = this.fragment;
                BleDeviceInfo info = (BleDeviceInfo) obj;
                fragment.getClass();
                BleManager.getInstance().getClass();
                // Devices whose advertised name does not map to AXIS_TURN end the call here with
                // no action.
                if (BleManager.getDeviceTypeByName(info.getName()) == BleDeviceType.AXIS_TURN) {
                    Iterator<BleDevice> it = BleManager.getInstance().getConnectedDevices().iterator();
                    // Finding any connected AXIS_TURN device returns early, so only one axis
                    // turntable is auto-connected at a time; the scan-list check runs only once
                    // the iterator is exhausted.
                    while (true) {
                        if (!it.hasNext()) {
                            BleScanViewModel bleScanViewModel = fragment.scanViewModel;
                            BleDeviceType deviceType = BleDeviceType.AXIS_TURN;
                            bleScanViewModel.getClass();
                            ArrayList devicesByType = BleScanViewModel.getDevicesByType(deviceType);
                            // Only the first AXIS_TURN entry of the scan list qualifies; e.g. with
                            // A then B scanned, info for B is ignored, and an empty list means no
                            // connect.
                            if (devicesByType.size() > 0 && TextUtils.equals(((BleDeviceInfo) devicesByType.get(0)).getMac(), info.getMac())) {
                                BleDevice findScannedDeviceByMac = BleManager.getInstance().findScannedDeviceByMac(info.getMac());
                                // null means the MAC was not found among the scanned devices, so
                                // nothing is connected.
                                if (findScannedDeviceByMac != null) {
                                    LogUtil.info(new StringBuilder("自动连接设备================").append(info.getMac()).toString());
                                    fragment.scanViewModel.getClass();
                                    BaseBleViewModel.connectDevice(findScannedDeviceByMac);
                                    BleManager.getInstance().stopScan2();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        BleDevice next = it.next();
                        BleManager.getInstance().getClass();
                        if (BleManager.getDeviceType(next) == BleDeviceType.AXIS_TURN) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            // Every non-zero type lands here, and any Integer value starts the turn.
            default:
                NordeVikFragment fragment2 = this.fragment;
                Integer num = (Integer) obj;
                fragment2.getClass();
                ScanHelper.sceneReady = true;
                fragment2.startButton.setText(fragment2.getResources().getString(R.string.Pause));
                fragment2.startTurn();
                return;
        }
    }
}
