/*
 * Base for one GATT service on a connected device. Subclasses supply the service and
 * characteristic UUIDs and parse replies. This class finds the service, writes command strings,
 * and picks the listeners that match the subclass's callback type from BleManager's shared list.
 * sendCommand writes only when Bluetooth permission is granted, connected is true and gatt holds
 * the service; otherwise it returns without writing.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.UUID;

import callback.BleCallback;
import app.common.LogUtil;
import ble.manager.BleManager;

public abstract class GattServiceBase<CB extends BleCallback> {
    public BluetoothGatt gatt;
    /**
     * Nothing in this class sets this to true, so findService returns null and sendCommand writes
     * nothing until a caller does.
     */
    public boolean connected = false;

    public GattServiceBase(BluetoothGatt gatt) {
        this.gatt = gatt;
    }


    public abstract UUID getReadCharUuid();

    public abstract UUID getNotifyCharUuid();

    public abstract UUID getWriteCharUuid();

    public abstract UUID getServiceUuid();

    public abstract void onResponse(String result);

    public abstract void onNotify(String result);

    // 只返回类型与本类泛型参数匹配的监听器
    public final ArrayList<WeakReference<CB>> getListeners() {
        ArrayList<WeakReference<BleCallback>> callbacks = BleManager.getInstance().listeners;
        ArrayList<WeakReference<CB>> results = new ArrayList<>();

        // The type argument is read from the direct superclass declaration, giving
        // AxisTurnCallback for TiltTurnGatt. The concrete class must extend GattServiceBase
        // directly with a concrete class argument, or the casts throw.
        Class<?> cbClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (WeakReference<BleCallback> baseCallback : callbacks) {
            // Null references and collected listeners are skipped. The result holds the same
            // WeakReference objects, so a listener can still be collected before it is called.
            if (baseCallback != null && baseCallback.get() != null && cbClass.isAssignableFrom(baseCallback.get().getClass())) {
                results.add((WeakReference<CB>) baseCallback);
            }
        }
        return results;
    }


    public final BluetoothGattService findService(UUID serviceUuid) {
        // Null is returned when not connected, when gatt is null, or when the service is absent,
        // and each of these cases logs an error.
        if (connected) {
            if (gatt != null) {
                BluetoothGattService service = gatt.getService(serviceUuid);
                if (service == null) {
                    LogUtil.error("没有找到服务UUID=" + serviceUuid);
                }
                return service;
            } else {
                LogUtil.error("当前蓝牙未连接,UUID=" + serviceUuid);
            }
        } else {
            LogUtil.error("没有找到服务UUID=" + serviceUuid);
        }
        return null;
    }

    public final void sendCommand(String contentString) {

        if (!BleManager.getInstance().hasBluetoothPermission()) {
            return;
        }

        LogUtil.info("write start, text=" + contentString);

        BluetoothGattService service = findService(getServiceUuid());
        if (service != null) {
            // The notify characteristic UUID is used for the write; both subclasses set it equal
            // to the write UUID.
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(getNotifyCharUuid());

            // setValue stores the text as the characteristic value. writeCharacteristic only
            // starts the write, and its return value is not checked here.
            characteristic.setValue(contentString);
            gatt.writeCharacteristic(characteristic);
            LogUtil.info("write end, text=" + contentString);
        }
    }
}
