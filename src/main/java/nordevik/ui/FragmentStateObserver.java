/*
 * A LiveData observer whose type code, fixed at construction, selects one of six reactions for a
 * fragment or activity target. Cases 0 and 1 drive a tilt-turn connection. Case 0 marks the scene
 * ready, relabels the start button, and may send a continuous turn once per selection. Case 1
 * sends the same command only after a pending speed acknowledgement, then marks the fragment
 * ready. The remaining cases filter values or forward them to their targets, and codes above 4
 * take the default.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import ble.manager.BleManager;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ble.fragment.BigTurnFragment;
import com.garvevo.revoscan.ui.activity.FramePointProcessActivity;
import com.garvevo.revoscan.ui.activity.PackageFileActivity;
import com.garvevo.revoscan.ui.activity.ScanActivity;
import app.common.LogUtil;
import app.ble.gatt.TiltTurnGatt;
import app.scan.util.ScanHelper;

public final class FragmentStateObserver implements Observer {
    public final int type;
    public final Object target;

    public FragmentStateObserver(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                NordeVikAdvanceFragment nordeVikAdvanceFragment = (NordeVikAdvanceFragment) this.target;
                Integer num = (Integer) obj;
                nordeVikAdvanceFragment.getClass();
                // sceneReady is a static flag shared across observers: case 1 below requires it,
                // and NordeVikAdvanceObserver's default case clears it.
                ScanHelper.sceneReady = true;
                nordeVikAdvanceFragment.btnStart.setText(nordeVikAdvanceFragment.getResources().getString(R.string.Pause));
                // The turn is sent only when a device is selected and ActivityDispatchObserver
                // case 0 has set isDeviceSelected. The flag is cleared before the lookup, so one
                // selection yields at most one command, even when no connection is found.
                if (nordeVikAdvanceFragment.selectedDeviceInfo != null && nordeVikAdvanceFragment.isDeviceSelected) {
                    nordeVikAdvanceFragment.isDeviceSelected = false;
                    TiltTurnGatt tiltTurnGatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, nordeVikAdvanceFragment.selectedDeviceInfo.getMac());
                    if (tiltTurnGatt == null) {
                        return;
                    }
                    // currentCommand is set to 4 before sending, the same pairing case 1 uses for
                    // this command.
                    tiltTurnGatt.currentCommand = 4;
                    tiltTurnGatt.sendCommand("+CT,TURNCONTINUE=-1;");
                    return;
                }
                return;
            case 1:
                NordeVikFragment nordeVikFragment = (NordeVikFragment) this.target;
                Void unused = (Void) obj;
                // All three conditions are needed. waitingSpeedAck is cleared even when no
                // connection exists, so the continue command is not retried on a later change.
                if (nordeVikFragment.waitingSpeedAck && ScanHelper.sceneReady && nordeVikFragment.deviceInfo != null) {
                    nordeVikFragment.waitingSpeedAck = false;
                    TiltTurnGatt tiltTurnGatt2 = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, nordeVikFragment.deviceInfo.getMac());
                    LogUtil.info("axis start: speed ack received, send continue command");
                    if (tiltTurnGatt2 != null) {
                        tiltTurnGatt2.currentCommand = 4;
                        tiltTurnGatt2.sendCommand("+CT,TURNCONTINUE=-1;");
                    }
                }
                // ready is set on every change, whether or not the command went out.
                nordeVikFragment.ready = true;
                return;
            case 2:
                BigTurnFragment bigTurnFragment = (BigTurnFragment) this.target;
                DeviceConnInfo deviceConnInfo = (DeviceConnInfo) obj;
                bigTurnFragment.getClass();
                // Connection changes for other device types are ignored, so the fragment only
                // tracks BIG_TURN devices.
                if (deviceConnInfo.bleDeviceType == BleDeviceType.BIG_TURN) {
                    bigTurnFragment.updateDevice(deviceConnInfo.bleDevice);
                    return;
                }
                return;
            case 3:
                // Cases 3 and 4 and the default pass the target and the cast value to a static
                // handler of that activity.
                FramePointProcessActivity.onLoadingVisibilityChanged((FramePointProcessActivity) this.target, (Boolean) obj);
                return;
            case 4:
                PackageFileActivity.onZipPathResult((PackageFileActivity) this.target, (String) obj);
                return;
            default:
                ScanActivity.handleLoadingFlag((ScanActivity) this.target, (Boolean) obj);
                return;
        }
    }
}
