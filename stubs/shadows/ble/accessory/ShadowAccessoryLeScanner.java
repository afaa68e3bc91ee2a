// Stand-in for the radio side of a Bluetooth LE scan: every scan finds the stand-in accessories
// in range (StandInAccessory), on top of what Robolectric's own scanner shadow does.
package ble.accessory;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@Implements(BluetoothLeScanner.class)
public class ShadowAccessoryLeScanner extends ShadowBluetoothLeScanner {
    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        for (StandInAccessory accessory : StandInAccessory.inRange()) {
            addScanResult(accessory.scanResult);
        }
        super.startScan(filters, settings, callback);
    }
}
