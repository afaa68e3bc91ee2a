/*
 * A click listener that calls startScan on the fragment given at construction each time its view
 * is clicked, with no limit on repeated clicks.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.revoscan.ble.fragment.BleDeviceFragment;

public final class BleDeviceRefreshClickListener implements View.OnClickListener {
    public final BleDeviceFragment fragment;

    public BleDeviceRefreshClickListener(BleDeviceFragment bleDeviceFragment) {
        this.fragment = bleDeviceFragment;
    }

    @Override
    public final void onClick(View view) {
        BleDeviceFragment fragment = this.fragment;
        int i = BleDeviceFragment.DEFAULT_STATUS;
        fragment.startScan();
    }
}
