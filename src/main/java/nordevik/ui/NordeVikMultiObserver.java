/*
 * Observer that dispatches LiveData values by the type code given with its target. Type 0 applies
 * a rotation-speed reading to a NordeVikFragment's speed seek bar, and type 1 auto-connects a
 * scanned BIG_TURN device for a BigTurnFragment. Types 2 to 4 and the default pass the target and
 * value to static handlers of processing, model library and scan activities. The target must be
 * the class its type casts it to, or onChanged throws ClassCastException.
 */
package nordevik.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import ble.manager.BleManager;
import com.garvevo.revoscan.bean.LoadingInfo;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.IBlueDefine;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ble.fragment.BigTurnFragment;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ui.activity.FramePointProcessActivity;
import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import com.garvevo.revoscan.ui.activity.ProcessActivity;
import com.garvevo.revoscan.ui.activity.ScanActivity;
import com.garvevo.revoscan.view.TurnSpeedSeekBar;

import java.util.ArrayList;
import java.util.Iterator;

public final class NordeVikMultiObserver implements Observer {
    public final int type;
    public final Object target;

    public NordeVikMultiObserver(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                NordeVikFragment fragment = (NordeVikFragment) target;
                IBlueDefine.RotationSpeed result = (IBlueDefine.RotationSpeed) obj;
                fragment.getClass();
                // An unsuccessful reading changes nothing.
                if (result.isSuccess) {
                    // Start and end speeds are rounded to the nearest int and become the seek
                    // bar's minimum and maximum; e.g. a start of 4.6 and an end of 29.5 give min 5
                    // and max 30. The end value is stored in angleValue.
                    fragment.speedValue = Math.round(result.rotationSpeedStart);
                    fragment.angleValue = Math.round(result.rotationSpeedEnd);
                    int round = Math.round(result.rotationSpeedStep);
                    TurnSpeedSeekBar turnSpeedSeekBar = fragment.speedSeekBar;
                    turnSpeedSeekBar.minValue = fragment.speedValue;
                    turnSpeedSeekBar.maxValue = fragment.angleValue;
                    StringBuilder f = new StringBuilder("===================");
                    f.append(fragment.speedValue);
                    f.append(", ");
                    f.append(fragment.angleValue);
                    LogUtil.info(f.toString());
                    // The shown value is a fixed 30, set after the new bounds.
                    fragment.speedSeekBar.setShowValue(30);
                    return;
                }
                return;
            case 1:
                BigTurnFragment fragment2 = (BigTurnFragment) target;
                BleDeviceInfo info = (BleDeviceInfo) obj;
                fragment2.getClass();
                BleManager.getInstance().getClass();
                // Only names that map to BIG_TURN proceed; the steps mirror the AXIS_TURN
                // auto-connect in NordeVikConnectObserver but use BIG_TURN and the
                // BigTurnFragment's scanViewModel.
                if (BleManager.getDeviceTypeByName(info.getName()) == BleDeviceType.BIG_TURN) {
                    Iterator<BleDevice> it = BleManager.getInstance().getConnectedDevices().iterator();
                    // Any already-connected BIG_TURN device ends the call, so a second big
                    // turntable is not auto-connected; the scan-list check runs only after every
                    // connected device has been checked.
                    while (true) {
                        if (!it.hasNext()) {
                            BleScanViewModel bleScanViewModel = fragment2.scanViewModel;
                            BleDeviceType deviceType = BleDeviceType.BIG_TURN;
                            bleScanViewModel.getClass();
                            ArrayList devicesByType = BleScanViewModel.getDevicesByType(deviceType);
                            // The device must be the first BIG_TURN entry of the scan list; e.g.
                            // with entries X then Y, an event for Y does nothing, and so does an
                            // empty list.
                            if (devicesByType.size() > 0 && TextUtils.equals(((BleDeviceInfo) devicesByType.get(0)).getMac(), info.getMac())) {
                                BleDevice findScannedDeviceByMac = BleManager.getInstance().findScannedDeviceByMac(info.getMac());
                                // null means the MAC is not among the scanned devices; then
                                // nothing is connected and scanning is not stopped.
                                if (findScannedDeviceByMac != null) {
                                    LogUtil.info(new StringBuilder("自动连接设备================").append(info.getMac()).toString());
                                    fragment2.scanViewModel.getClass();
                                    BaseBleViewModel.connectDevice(findScannedDeviceByMac);
                                    // Scanning stops only after a connect request.
                                    BleManager.getInstance().stopScan2();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        BleDevice next = it.next();
                        BleManager.getInstance().getClass();
                        if (BleManager.getDeviceType(next) == BleDeviceType.BIG_TURN) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 2:
                FramePointProcessActivity.onLoadingInfoChanged((FramePointProcessActivity) target, (LoadingInfo) obj);
                return;
            case 3:
                ModelLibActivity.onOpenQrCode((ModelLibActivity) target, (Void) obj);
                return;
            case 4:
                ProcessActivity.onLoadingVisibilityChanged((ProcessActivity) target, (Boolean) obj);
                return;
            // Types above 4 reach ScanActivity.handleLoadingInfo, so the target must be a
            // ScanActivity.
            default:
                ScanActivity.handleLoadingInfo((ScanActivity) target, (LoadingInfo) obj);
                return;
        }
    }
}
