/*
 * Sends one action to the tilt-turn device: speed, then tilt, then a continuous turn in the
 * action's direction, with 300 ms pauses between writes. Nothing is sent when no connection exists
 * for the controller's deviceKey.
 */
package app.turntable;

import app.ble.gatt.TiltTurnGatt;
import ble.manager.BleManager;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

/**
 * 转台命令 任务
 */
public final class TurnCommandTask implements Runnable {
    public final NordeVikController controller;

    public final NordeVikActionInfo action;

    public TurnCommandTask(NordeVikController nordeVikController, NordeVikActionInfo nordeVikActionInfo) {
        this.controller = nordeVikController;
        this.action = nordeVikActionInfo;
    }

    public final void run() {
        TiltTurnGatt connection = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, this.controller.deviceKey);
        if (connection != null) {
            connection.setTurnSpeed(this.action.speed);

            try {
                // An interrupt during either pause is printed and ignored, so the remaining
                // commands are still sent.
                Thread.sleep(300L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }

            connection.setTilt(this.action.pitchAngle);
            try {
                Thread.sleep(300L);
            } catch (InterruptedException interruptedException2) {
                interruptedException2.printStackTrace();
            }
            // 1 selects clockwise and -1 counter-clockwise; both record command 4 first.
            if (this.action.isClockwise) {
                // Clockwise
                connection.currentCommand = 4;
                connection.sendCommand("+CT,TURNCONTINUE=1;");
            } else {
                // 逆时针
                connection.currentCommand = 4;
                connection.sendCommand("+CT,TURNCONTINUE=-1;");
            }
        }

    }
}
