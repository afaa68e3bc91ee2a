/*
 * Controls a turntable axis and a tilt axis over one GATT service, turning the device's text
 * messages into AxisTurnCallback events. onNotify reacts only to "+OK" messages about continuous
 * turning, stopping and the tilt value. onResponse uses the public currentCommand, set just before
 * each write, to choose the parser and the callback for a command reply. Commands 15 and 17 chain:
 * on success the handler stores the next number and sends the zeroing command itself, so the
 * following reply lands in branch 16 or 18.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import callback.AxisTurnCallback;
import app.common.LogUtil;

public final class TiltTurnGatt extends GattServiceBase<AxisTurnCallback> {

    /**
     * All four UUIDs are equal, so one characteristic fills the read, write and notify roles.
     */
    public static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID readCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID writeCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID notifyCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * -1 means no command is pending, and onResponse ignores replies while it holds that value.
     * The value is not reset after a reply, so any later reply is treated as an answer to the last
     * command.
     */
    public int currentCommand = -1;

    @Override
    public UUID getReadCharUuid() {
        return readCharUuid;
    }

    @Override
    public UUID getNotifyCharUuid() {
        return notifyCharUuid;
    }

    @Override
    public UUID getWriteCharUuid() {
        return writeCharUuid;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public TiltTurnGatt(BluetoothGatt gatt) {
        super(gatt);
    }

    @Override
    public void onNotify(String result) {
        // Messages without "+OK" are dropped before any keyword is checked.
        if (!result.contains("+OK")) {
            return;
        }
        ArrayList<WeakReference<AxisTurnCallback>> callbacks = getListeners();
        // The keywords are checked in this order, so a message that contains more than one is
        // handled only by the first match. Unlike onResponse, no trailing character is removed
        // here.
        if (result.contains("TURNCONTINUE")) {
            // "1" 为一个方向，其余值为另一个方向
            String direction = result.substring(result.indexOf("=") + 1);
            for (WeakReference<AxisTurnCallback> callback : callbacks) {
                if (callback.get() != null) {
                    if ("1".equals(direction)) {
                        callback.get().onTurnContinue(1);
                    } else {
                        callback.get().onTurnContinue(-1);
                    }
                }
            }
        } else if (result.contains("TURNSTOP")) {
            // TURNSTOP carries no value; any "+OK" message containing it fires onTurnStop.
            for (WeakReference<AxisTurnCallback> callback : callbacks) {
                if (callback.get() != null) {
                    callback.get().onTurnStop();
                }
            }
        } else if (result.contains("TILTVALUE")) {
            // Everything after the first "=" must be a bare number: "TILTVALUE=12.5" gives 12.5.
            // Any trailing character makes parsing fail, and then nothing is reported.
            float tiltValue = 0f;
            try {
                tiltValue = Float.parseFloat(result.substring(result.indexOf("=") + 1));
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            for (WeakReference<AxisTurnCallback> callback : callbacks) {
                if (callback.get() != null) {
                    callback.get().onTiltValue(tiltValue);
                }
            }
        }
    }

    // 设置转台转动速度
    public void setTurnSpeed(int speed) {
        // Speed 30 sends "+CT,TURNSPEED=30;", and the reply reaches onTurnSpeedResult through
        // branch 7.
        currentCommand = 7;
        sendCommand("+CT,TURNSPEED=" + speed + ";");
    }

    @Override
    public void onResponse(String result) {
        LogUtil.info("result=" + result + ";num=" + currentCommand);

        // This is tested before trimming, so an empty reply with nothing pending returns here
        // instead of throwing in substring.
        if (currentCommand == -1) {
            return;
        }

        // 去掉末尾一个字符
        String subSubResult = result.substring(0, result.length() - 1);
        ArrayList<WeakReference<AxisTurnCallback>> callbacks = getListeners();

        // Each branch reports failure when the trimmed reply contains "ERR" anywhere; otherwise it
        // is a success, parsed only where the callback takes values.
        if (currentCommand == 0) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        // A failure passes zero angles, so only the boolean tells listeners the
                        // values are not real.
                        callback.get().onRotationAngle(0, 0, false);
                    }
                }
            } else {
                // For "X=10,20.5,30", the split gives "X" and "10,20.5,30", which then splits into
                // three values. onRotationAngle gets 20.5 and 30, and the first value is not used.
                // With fewer than three values, no callback fires.
                String[] tilt = subSubResult.split("=");
                LogUtil.info("len11=" + tilt.length);

                if (tilt.length > 1) {
                    String[] tilts = tilt[1].split(",");
                    LogUtil.info("le22=" + tilts.length);
                    if (tilts.length > 2) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                // A value that is not a number makes parseFloat throw
                                // NumberFormatException out of onResponse, unlike the caught parse
                                // in onNotify.
                                callback.get().onRotationAngle(Float.parseFloat(tilts[1]), Float.parseFloat(tilts[2]), true);
                            }
                        }
                    }
                }
            }
        } else if (currentCommand == 1) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onRotationSpeed(false, 0, 0, 0);
                    }
                }
            } else {
                // The split is the same as in branch 0, but all three values are passed in order,
                // so "X=1,2,3" gives onRotationSpeed(true, 1, 2, 3).
                String[] tilt = subSubResult.split("=");
                if (tilt.length > 1) {
                    String[] tilts = tilt[1].split(",");
                    if (tilts.length > 2) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                callback.get().onRotationSpeed(true, Float.parseFloat(tilts[0]), Float.parseFloat(tilts[1]), Float.parseFloat(tilts[2]));
                            }
                        }
                    }
                }
            }
        } else if (currentCommand == 2) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onRelativeOriginAngle(0, false);
                    }
                }
            } else {
                // Only the first comma-separated value after "=" is used, so "X=45,7" gives 45.
                // "X=" leaves one part after the split, and "X=," leaves no values, so neither
                // fires a callback.
                String[] speed = subSubResult.split("=");
                if (speed.length > 1) {
                    String[] speeds = speed[1].split(",");
                    if (speeds.length > 0) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                callback.get().onRelativeOriginAngle(Float.parseFloat(speeds[0]), true);
                            }
                        }
                    }
                }
            }
        } else if (currentCommand == 3) {
            // Branches 3 to 7 and 11 to 14 report only success or failure, so any reply text
            // without "ERR" counts as a success.
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onHomed(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onHomed(true);
                    }
                }
            }
        } else if (currentCommand == 4) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onRotating(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onRotating(true);
                    }
                }
            }
        } else if (currentCommand == 5) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onStopped(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onStopped(true);
                    }
                }
            }
        } else if (currentCommand == 6) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onReset(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onReset(true);
                    }
                }
            }
            //7.设置转台转动速度
        } else if (currentCommand == 7) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTurnSpeedResult(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTurnSpeedResult(true);
                    }
                }
            }

        } else if (currentCommand == 8) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onPitchAngle(false, 0, 0, 0);
                    }
                }
            } else {
                // All three values are passed in order, so "X=1.5,-2,0" gives onPitchAngle(true,
                // 1.5, -2, 0). A reply with only two values fires nothing.
                String[] speed = subSubResult.split("=");
                if (speed.length > 1) {
                    String[] speeds = speed[1].split(",");
                    if (speeds.length > 2) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                callback.get().onPitchAngle(true, Float.parseFloat(speeds[0]), Float.parseFloat(speeds[1]), Float.parseFloat(speeds[2]));
                            }
                        }
                    }
                }
            }
        } else if (currentCommand == 9) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onPitchSpeed(false, 0, 0, 0);
                    }
                }
            } else {
                // The reply is parsed exactly as in branch 8, but the values go to onPitchSpeed.
                String[] speed = subSubResult.split("=");
                if (speed.length > 1) {
                    String[] speeds = speed[1].split(",");
                    if (speeds.length > 2) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                callback.get().onPitchSpeed(true, Float.parseFloat(speeds[0]), Float.parseFloat(speeds[1]), Float.parseFloat(speeds[2]));
                            }
                        }
                    }
                }
            }
        } else if (currentCommand == 10) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onPitchRelativeToHorizontal(0, false);
                    }
                }
            } else {
                // As in branch 2, only the first value after "=" is passed, and nothing fires when
                // no value follows "=".
                String[] tilt = subSubResult.split("=");
                if (tilt.length > 1) {
                    String[] tilts = tilt[1].split(",");
                    if (tilts.length > 0) {
                        for (WeakReference<AxisTurnCallback> callback : callbacks) {
                            if (callback.get() != null) {
                                callback.get().onPitchRelativeToHorizontal(Float.parseFloat(tilts[0]), true);
                            }
                        }
                    }
                }
            }

        } else if (currentCommand == 11) {
            // This branch answers setTilt. The reply is only checked for "ERR", and no tilt value
            // is read back.
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTiltValueResult(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTiltValueResult(true);
                    }
                }
            }
        } else if (currentCommand == 12) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onEnabled(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onEnabled(true);
                    }
                }
            }
        } else if (currentCommand == 13) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onLocked(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onLocked(true);
                    }
                }
            }
        } else if (currentCommand == 14) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onMoving(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onMoving(true);
                    }
                }
            }
            //15.第一步，成功后发送 +CT,TOZERO;
        } else if (currentCommand == 15) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTurnZeroPrepareFailed();
                    }
                }
            } else {
                // The number is stored before the write so the reply to "+CT,TOZERO;" is handled
                // by branch 16. A failure in step one ends the chain, and only
                // onTurnZeroPrepareFailed fires.
                currentCommand = 16;
                sendCommand("+CT,TOZERO;");
            }

            //15.第二步 +CT,TOZERO;
        } else if (currentCommand == 16) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTurnToZeroResult(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTurnToZeroResult(true);
                    }
                }
            }

            //归零 第一步
        } else if (currentCommand == 17) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTiltZeroPrepareFailed();
                    }
                }
            } else {
                // The chain works as in 15 to 16, here going from 17 to 18 with "+CR,TOZERO;".
                // After a failure in step one, only onTiltZeroPrepareFailed is reported.
                currentCommand = 18;
                sendCommand("+CR,TOZERO;");
            }

            //归零 第二步
        } else if (currentCommand == 18) {
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTiltToZeroResult(false);
                    }
                }
            } else {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onTiltToZeroResult(true);
                    }
                }
            }
        } else if (currentCommand == 21) {
            // onReady fires on an "ERR" reply, and on success only when text follows "=": "X=5"
            // fires, while "X=" or a reply without "=" does not. The value after "=" is never
            // read.
            if (subSubResult.contains("ERR")) {
                for (WeakReference<AxisTurnCallback> callback : callbacks) {
                    if (callback.get() != null) {
                        callback.get().onReady();
                    }
                }
            } else {
                String[] power = subSubResult.split("=");
                if (power.length > 1) {
                    for (WeakReference<AxisTurnCallback> callback : callbacks) {
                        if (callback.get() != null) {
                            callback.get().onReady();
                        }
                    }
                }
            }
        }

    }

    /**
     * 设置姿态值
     */
    public void setTilt(float tilt) {
        // The number 11 is stored before writing so the reply reaches onTiltValueResult. Float
        // concatenation sets the text: 12.5f sends "+CR,TILTVALUE=12.5;" and 3f sends
        // "+CR,TILTVALUE=3.0;".
        currentCommand = 11;
        sendCommand("+CR,TILTVALUE=" + tilt + ";");
    }
}
