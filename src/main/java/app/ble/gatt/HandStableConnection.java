package app.ble.gatt;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

import callback.BleCallback;
import app.common.LogUtil;

/**
 * Link to the handheld stabiliser: tracking query (AT+TRACE?) and switch (AT+TRACE_EN=0/1). Its
 * module is the same serial-over-BLE layout as the turntables (service ffe0, characteristic ffe1).
 */
public final class HandStableConnection extends GattServiceBase<BleCallback> {
    public static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID charUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * 1 while the answer to AT+TRACE? is awaited.
     */
    public int queryType = 0;
    /**
     * 3 after AT+TRACE_EN was sent.
     */
    public int traceMode = 0;
    public boolean traceEnabled = false;

    public HandStableConnection(BluetoothGatt gatt) {
        super(gatt);
    }

    @Override
    public UUID getReadCharUuid() {
        return charUuid;
    }

    @Override
    public UUID getNotifyCharUuid() {
        return charUuid;
    }

    @Override
    public UUID getWriteCharUuid() {
        return charUuid;
    }

    @Override
    public UUID getServiceUuid() {
        return serviceUuid;
    }

    @Override
    public void onResponse(String result) {
        LogUtil.info("result=" + result + ";query=" + queryType);
        // The answer to AT+TRACE? carries the state after "=": 1 on, 0 off.
        if (queryType == 1 && !result.contains("ERR") && result.contains("=")) {
            traceEnabled = result.substring(result.indexOf("=") + 1).trim().startsWith("1");
            queryType = 0;
        }
    }

    @Override
    public void onNotify(String result) {
    }
}
