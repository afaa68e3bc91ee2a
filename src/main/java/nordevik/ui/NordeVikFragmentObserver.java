/*
 * Observer bound to a BaseVmFragment whose concrete class depends on the type code: types 0 and 1
 * expect a NordeVikFragment, and any other type a NordeVikAdvanceFragment. Type 0 passes
 * connection results for AXIS_TURN devices to updateDevice, and type 1 mirrors a successful pitch
 * reading on the angle seek bar and the pitch view. The default auto-connects a scanned AXIS_TURN
 * device with the same rules as NordeVikConnectObserver type 0, but through the advance fragment's
 * bleScanViewModel.
 */
package nordevik.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import ble.manager.BleManager;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import com.garvevo.revoscan.ble.bean.IBlueDefine;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;

import java.util.ArrayList;
import java.util.Iterator;

public final class NordeVikFragmentObserver implements Observer {
    public final int type;
    public final BaseVmFragment fragment;

    public NordeVikFragmentObserver(BaseVmFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                NordeVikFragment fragment = (NordeVikFragment) this.fragment;
                DeviceConnInfo result = (DeviceConnInfo) obj;
                fragment.getClass();
                // Connection results for other device types are ignored.
                if (result.bleDeviceType == BleDeviceType.AXIS_TURN) {
                    fragment.updateDevice(result.bleDevice);
                    return;
                }
                return;
            case 1:
                NordeVikFragment fragment2 = (NordeVikFragment) this.fragment;
                IBlueDefine.PitchRelativeToHorizontalResult result2 = (IBlueDefine.PitchRelativeToHorizontalResult) obj;
                fragment2.getClass();
                // A failed reading leaves both views unchanged.
                if (result2.isSuccess) {
                    float f = result2.angle;
                    // The seek bar takes an int, so the angle is truncated toward zero, e.g. 12.9
                    // shows as 12 and -3.7 as -3, while the pitch view gets the exact float.
                    fragment2.angleSeekBar.setProgress((int) f);
                    fragment2.pitchAngleView.setAngle(f);
                    return;
                }
                return;
            default:
                NordeVikAdvanceFragment fragment3 = (NordeVikAdvanceFragment) this.fragment;
                BleDeviceInfo info = (BleDeviceInfo) obj;
                fragment3.getClass();
                BleManager.getInstance().getClass();
                // Names that do not map to AXIS_TURN end here; otherwise the loop below returns as
                // soon as any connected device is AXIS_TURN.
                if (BleManager.getDeviceTypeByName(info.getName()) == BleDeviceType.AXIS_TURN) {
                    Iterator<BleDevice> it = BleManager.getInstance().getConnectedDevices().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            BleScanViewModel bleScanViewModel = fragment3.bleScanViewModel;
                            BleDeviceType deviceType = BleDeviceType.AXIS_TURN;
                            bleScanViewModel.getClass();
                            ArrayList devicesByType = BleScanViewModel.getDevicesByType(deviceType);
                            // Connects only when the info's MAC equals the first AXIS_TURN entry
                            // in the scanned list; an empty list or a later entry does nothing.
                            if (devicesByType.size() > 0 && TextUtils.equals(((BleDeviceInfo) devicesByType.get(0)).getMac(), info.getMac())) {
                                BleDevice findScannedDeviceByMac = BleManager.getInstance().findScannedDeviceByMac(info.getMac());
                                // A MAC missing from the scanned devices gives null and skips the
                                // connect.
                                if (findScannedDeviceByMac != null) {
                                    LogUtil.info(new StringBuilder("自动连接设备================").append(info.getMac()).toString());
                                    fragment3.bleScanViewModel.getClass();
                                    BaseBleViewModel.connectDevice(findScannedDeviceByMac);
                                    // Scanning is stopped only after the connect call.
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
        }
    }
}
