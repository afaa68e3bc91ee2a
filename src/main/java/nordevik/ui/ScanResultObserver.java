/*
 * Observer whose kind selects one of two handlers for the device fragment. Kind 0 handles each
 * scan result: it logs the device, refreshes the list and, while scanAutoStart is set and nothing
 * is connected, tries to auto-connect the first known device once the scan has found it. Any other
 * kind puts the fragment into its scanning display: a spinning refresh icon, the no-devices view
 * hidden and suppressed, and an emptied device list. DeviceAddressObserver's non-zero branch
 * undoes that display.
 */
package nordevik.ui;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import app.display.AnimatorCancelListener;
import app.display.ImageAnimators;
import app.livedata.SharedEventHub;
import ble.manager.BleConnectTask;
import ble.manager.BleManager;
import com.garvevo.revoscan.ble.adapter.BleDeviceAdapter;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ScanResultObserver implements Observer {
    public final int kind;
    public final BleDeviceFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BleDeviceFragment bleDeviceFragment = this.fragment;
                BleDeviceInfo bleDeviceInfo = (BleDeviceInfo) obj;
                int i = BleDeviceFragment.DEFAULT_STATUS;
                bleDeviceFragment.getClass();
                StringBuilder sb = new StringBuilder("onScanResult: =======");
                sb.append(bleDeviceInfo.getName());
                sb.append(",");
                sb.append(bleDeviceInfo.getMac());
                LogUtil.info(sb.toString());
                bleDeviceFragment.refreshDeviceList();
                ((BleScanViewModel) bleDeviceFragment.mViewModule).getClass();
                // Only the first entry of the known list is tried; later entries are never
                // auto-connected here.
                ArrayList knownDevices = BleScanViewModel.getKnownDevices();
                // Auto-connect to the first known device while nothing is connected yet
                if (bleDeviceFragment.scanAutoStart && BleManager.getInstance().getConnectedDevices().size() == 0) {
                    if (knownDevices.size() > 0) {
                        BleDeviceInfo bleDeviceInfo2 = (BleDeviceInfo) knownDevices.get(0);
                        StringBuilder f = new StringBuilder("=================");
                        f.append(bleDeviceInfo2.getMac());
                        LogUtil.info(f.toString());
                        BleDevice findScannedDeviceByMac = BleManager.getInstance().findScannedDeviceByMac(bleDeviceInfo2.getMac());
                        // Example: with a known list of [A, B] and only B scanned, nothing
                        // connects; when a later result brings A, A is connected. Until then
                        // scanAutoStart stays true and every result tries again.
                        if (findScannedDeviceByMac != null) {
                            StringBuilder f2 = new StringBuilder("自动连接设备================");
                            f2.append(bleDeviceInfo2.getMac());
                            LogUtil.info(f2.toString());
                            SharedEventHub.loading.postValue(Boolean.TRUE);
                            // This is cleared before connecting so that later results don't start
                            // a second connection; the user actions in the other observers clear
                            // it too.
                            bleDeviceFragment.scanAutoStart = false;
                            BleManager instance = BleManager.getInstance();
                            BluetoothDevice bluetoothDevice = findScannedDeviceByMac.dev;
                            instance.getClass();
                            // BleConnectTask makes the connection on a new thread, away from the
                            // main thread where LiveData observers run.
                            new Thread(new BleConnectTask(instance, bluetoothDevice)).start();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                BleDeviceFragment bleDeviceFragment2 = this.fragment;
                Void voidR = (Void) obj;
                ImageView imageView = bleDeviceFragment2.refreshIcon;
                WeakHashMap<View, ObjectAnimator> weakHashMap = ImageAnimators.animators;
                // One turn from 0 to 359 degrees every 1000 ms, repeated without end (-1 is
                // ValueAnimator.INFINITE), with a linear interpolator for constant speed.
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0f, 359.0f});
                ofFloat.setRepeatCount(-1);
                ofFloat.setDuration(1000);
                ofFloat.addListener(new AnimatorCancelListener(imageView));
                ofFloat.setInterpolator(new LinearInterpolator());
                ofFloat.start();
                // The animator is stored in the weak map under its view, so
                // ImageAnimators.cancelAnimation can find and stop it later.
                ImageAnimators.animators.put(imageView, ofFloat);
                bleDeviceFragment2.noFoundLayout.setVisibility(8);
                // suppressNoFound stays true until DeviceAddressObserver's non-zero branch resets
                // it.
                bleDeviceFragment2.suppressNoFound = true;
                BleDeviceAdapter bleDeviceAdapter = bleDeviceFragment2.deviceAdapter;
                bleDeviceAdapter.items.clear();
                bleDeviceAdapter.notifyDataSetChanged();
                return;
        }
    }

    public ScanResultObserver(BleDeviceFragment bleDeviceFragment, int i) {
        this.kind = i;
        this.fragment = bleDeviceFragment;
    }
}
