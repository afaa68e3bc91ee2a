/*
 * Posted one second after a HAND_STABLE device reports its connection info, it looks up that
 * device's HandStableConnection by MAC and sends it the text command AT+TRACE? ending in CRLF.
 */
package nordevik.ui;

import app.ble.gatt.HandStableConnection;
import ble.manager.BleManager;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

public final class AtTraceRunnable implements Runnable {
    public final DeviceConnInfo info;

    public AtTraceRunnable(DeviceConnInfo deviceConnInfo) {
        this.info = deviceConnInfo;
    }

    @Override
    public final void run() {
        HandStableConnection handStableConnection = (HandStableConnection) BleManager.getInstance().getConnection(HandStableConnection.class, this.info.bleDevice.bleDeviceInfo.getMac());
        // If the device disconnected during the delay, no connection is found and nothing is sent.
        if (handStableConnection != null) {
            handStableConnection.queryType = 1;
            handStableConnection.sendCommand("AT+TRACE?\r\n");
        }
    }
}
