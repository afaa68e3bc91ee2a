/*
 * Button listener for the connect-failed dialog shown by ConnectFailedObserver; a click re-runs
 * the device fragment's initData.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class ReinitClickListener implements View.OnClickListener {
    public final BleDeviceFragment fragment;

    public ReinitClickListener(BleDeviceFragment bleDeviceFragment) {
        this.fragment = bleDeviceFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.initData();
    }
}
