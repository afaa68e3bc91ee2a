/*
 * Sets the device tilt back to 0 through the connection found by the controller's deviceKey, and
 * does nothing when that device has no connection.
 */
package app.turntable;

import app.ble.gatt.TiltTurnGatt;
import ble.manager.BleManager;

public final class ZeroPitchTask implements Runnable {
    public final NordeVikController controller;

    public ZeroPitchTask(NordeVikController nordeVikController) {
        this.controller = nordeVikController;
    }

    public final void run() {
        NordeVikController nordeVikController = this.controller;

        TiltTurnGatt connection = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, nordeVikController.deviceKey);
        if (connection != null) {
            connection.setTilt(0f);
        }
    }
}
