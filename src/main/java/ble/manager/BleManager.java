/*
 * Singleton that runs Bluetooth LE scanning and GATT connections for three device types and
 * reports results to BleCallback listeners held through weak references. startScanBle fills
 * scannedDevices from ScanResultCallback, keeping only devices whose advertised name maps to a
 * known BleDeviceType, until stopScan2 or a 30 s timeout ends the scan. connect closes existing
 * links, opens a GATT and registers a type-specific GattServiceBase in connections, keyed by
 * address. GattCallback then discovers services, requests an MTU of 512, enables notifications on
 * the read characteristic once the MTU is set, and routes notifications, reads and writes to the
 * matching GattServiceBase. gattList, connectedGatts and connections together describe the open
 * links, closeConnection prunes all three, and outcomes go both to SharedEventHub and to
 * listeners.
 */
package ble.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import callback.BleCallback;
import callback.BleLink;

import app.ble.gatt.CountdownGatt;
import app.ble.gatt.GattServiceBase;
import app.ble.gatt.HandStableConnection;
import app.ble.gatt.TiltTurnGatt;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.PermissionUtil;

import app.display.ContextUtils;

import app.livedata.SharedEventHub;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class BleManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile BleManager instance;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first builds
     * the singleton; the scan timeout runs on that thread.
     */
    public final Handler scanHandler = new Handler();
    /**
     * Set by connect on each attempt, including retries; the status-133 branch measures from it
     * how quickly the attempt failed.
     */
    public long connectStartTime = 0L;
    /**
     * Keyed by the device address taken from the GATT in connect; closeConnection removes the
     * entry, and getConnection looks it up again by address.
     */
    public final HashMap<String, GattServiceBase> connections = new HashMap<>();
    /**
     * Entries whose referent has been collected are skipped by every loop but are only removed by
     * removeListener when it matches, which is never for a cleared one.
     */
    public final ArrayList<WeakReference<BleCallback>> listeners = new ArrayList<>();
    /**
     * Every GATT returned by connectGatt, whether or not it ever finished connecting;
     * closeConnection is the only place that removes entries.
     */
    public final ArrayList<BluetoothGatt> gattList = new ArrayList<>();
    /**
     * Filled only by handleConnectSuccess, after service discovery succeeded, so it lags behind
     * gattList and is the source for getConnectedDevices.
     */
    public final ArrayList<BluetoothGatt> connectedGatts = new ArrayList<>();
    /**
     * Guarded by its own monitor wherever it is added to, cleared or copied, because scan
     * callbacks and readers can run on different threads.
     */
    public final ArrayList<BleDevice> scannedDevices = new ArrayList<>();
    /**
     * Set only when the LE scanner actually started; it keeps a second startScanBle from clearing
     * the list or starting the scanner again.
     */
    public boolean scanning;
    public ScanTimeoutTask scanTimeoutTask = new ScanTimeoutTask();
    public final ScanResultCallback scanCallback = new ScanResultCallback();
    /**
     * One callback instance is shared by all connections, so every method identifies its link by
     * the BluetoothGatt argument.
     */
    public GattCallback gattCallback = new GattCallback();
    /**
     * Posted by connect on BaseApplication's handler and removed in onServicesDiscovered, so it
     * fires only when discovery has not reported within 30 s.
     */
    public ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();

    /**
     * Posted 30 s after the latest startScanBle; running it ends the scan the same way an explicit
     * stopScan2 does.
     */
    private class ScanTimeoutTask implements Runnable {
        @Override
        public final void run() {
            LogUtil.warn("scanBle timeout");
            stopScan2();
        }
    }

    /**
     * 监听蓝牙扫描结果
     */
    private class ScanResultCallback extends ScanCallback {
        /**
         * Only logs the error code; scanning stays true, so later startScanBle calls do not start
         * the scanner again until stopScan2 has run, for example through the timeout.
         */
        @Override
        public final void onScanFailed(int i) {
            super.onScanFailed(i);
            LogUtil.info("ScanCallback: onScanFailed " + i);
        }

        /**
         * A result becomes a BleDevice only with connect permission, a non-null name and at least
         * one advertised service UUID, of which only the first is stored on the device info.
         */
        @Override
        public final void onScanResult(int i, ScanResult scanResult) {
            boolean hasBluetoothPermission = hasBluetoothPermission();
            List<ParcelUuid> serviceUuids;
            BleDevice bleDevice;
            if (hasBluetoothPermission) {
                String name = scanResult.getDevice().getName();
                if (name != null && (serviceUuids = scanResult.getScanRecord().getServiceUuids()) != null && serviceUuids.size() > 0) {
                    String uuid = serviceUuids.get(0).toString();
                    getDeviceTypeByName(name);
                    bleDevice = new BleDevice(scanResult.getDevice(), scanResult);
                    LogUtil.info("=================" + name + ", " + uuid + ", " + bleDevice.bleDeviceInfo.getMac());
                    bleDevice.bleDeviceInfo.setUuid(uuid);
                } else {
                    bleDevice = null;
                }
            } else {
                bleDevice = null;
            }
            // Duplicates are found with bleDeviceInfo.equals against a snapshot that
            // getScannedDevices has already reduced to one entry per MAC.
            if (bleDevice != null) {
                boolean ifExist = false;
                Iterator it = BleManager.this.getScannedDevices().iterator();
                while (it.hasNext()) {
                    if (((BleDevice) it.next()).bleDeviceInfo.equals(bleDevice.bleDeviceInfo)) {
                        ifExist = true;
                        break;
                    }
                }
                if (!ifExist) {
                    // Devices of unknown type are neither stored nor announced, so each later
                    // advertisement from them goes through the same checks again.
                    BleDeviceType deviceType = getDeviceTypeByName(bleDevice.bleDeviceInfo.getName());
                    if (deviceType != BleDeviceType.UNKOWN) {
                        LogUtil.info("onScanResult: " + scanResult);
                        // Locked because getScannedDevices and startScanBle touch the same list
                        // from other threads.
                        synchronized (BleManager.this.scannedDevices) {
                            BleManager.this.scannedDevices.add(bleDevice);
                        }
                        // Every live listener hears about each newly stored device once per scan,
                        // since startScanBle clears the list when a new scan starts.
                        Iterator iterator = BleManager.this.listeners.iterator();
                        while (iterator.hasNext()) {
                            WeakReference ref = (WeakReference) iterator.next();
                            if (ref.get() != null && bleDevice.bleDeviceInfo.getName() != null) {
                                ((BleCallback) ref.get()).onScanDevice(bleDevice);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onBatchScanResults(List<ScanResult> list) {
            super.onBatchScanResults(list);
            LogUtil.info("ScanCallback: onBatchScanResults");
        }
    }

    private class GattCallback extends BluetoothGattCallback {
        /**
         * Counts quick status-133 retries; the callback is shared, so the count is shared by all
         * devices, and it is reset on success and on every other failure path.
         */
        public int connectRetryCount;

        /**
         * Reports a failed setup: posts a null device for the type to SharedEventHub, then calls
         * onConnected on every live listener with the BleDevice found for the GATT.
         */
        public final void onServiceNotFound(BluetoothGatt gatt) {
            if (!hasBluetoothPermission())
                return;

            notifyConnectionState(gatt, null);
            BleDevice bleDevice = findBleDevice(BleManager.this, gatt);
            Iterator it = BleManager.this.listeners.iterator();
            while (it.hasNext()) {
                WeakReference item = (WeakReference) it.next();
                if (item.get() != null) {
                    BleCallback listener = (BleCallback) item.get();
                    listener.onConnected(bleDevice);
                }
            }
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtil.info();
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                UUID uuid = characteristic.getUuid();
                String strValue = new String(value, StandardCharsets.UTF_8);
                if (hasBluetoothPermission())
                    LogUtil.info(String.format("onCharacteristicChanged:%s,%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, strValue));
                LogUtil.info("通知Characteristic[" + uuid + "]:" + strValue);
                Iterator it = BleManager.this.connections.values().iterator();
                while (it.hasNext()) {
                    GattServiceBase entry = (GattServiceBase) it.next();
                    // Compared by reference, which works because connect stores the very
                    // BluetoothGatt object that later arrives in these callbacks.
                    if (entry.gatt == gatt) {
                        entry.onNotify(strValue);
                    }
                }
            }
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int i) {
            UUID uuid = characteristic.getUuid();
            String strValue = new String(characteristic.getValue());
            if (hasBluetoothPermission())
                LogUtil.info(String.format("onCharacteristicRead:%s,%s,%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, strValue, Integer.valueOf(i)));
            LogUtil.info("读取Characteristic[" + uuid + "]:\n" + strValue);
            Iterator it = BleManager.this.connections.values().iterator();
            while (it.hasNext()) {
                GattServiceBase entry = (GattServiceBase) it.next();
                if (entry.gatt == gatt) {
                    entry.onResponse(strValue);
                }
            }
            Iterator it2 = BleManager.this.listeners.iterator();
            while (it2.hasNext()) {
                WeakReference ref = (WeakReference) it2.next();
                if (ref.get() != null) {
                    BleCallback listener = (BleCallback) ref.get();
                    findBleDevice(BleManager.this, gatt);
                    listener.onReadComplete();
                }
            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int i) {
            UUID uuid = characteristic.getUuid();
            String strValue = new String(characteristic.getValue());
            if (hasBluetoothPermission())
                LogUtil.info(String.format("onCharacteristicWrite:%s,%s,%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, strValue, Integer.valueOf(i)));
            LogUtil.info("写入Characteristic[" + uuid + "]:\n" + strValue);
            Iterator it = BleManager.this.connections.values().iterator();
            while (it.hasNext()) {
                GattServiceBase conn = (GattServiceBase) it.next();
                if (conn.gatt == gatt) {
                    if (hasBluetoothPermission()) {
                        LogUtil.info("read---------read");
                        // The service lookup also needs connect permission; without it the write
                        // is reported but no follow-up read is issued.
                        BluetoothGattService service = conn.findService(conn.getServiceUuid());
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic2 = service.getCharacteristic(conn.getReadCharUuid());
                            conn.gatt.readCharacteristic(characteristic2);
                        }
                    }
                }
            }
            Iterator it2 = BleManager.this.listeners.iterator();
            while (it2.hasNext()) {
                WeakReference ref = (WeakReference) it2.next();
                if (ref.get() != null) {
                    BleCallback listener = (BleCallback) ref.get();
                    findBleDevice(BleManager.this, gatt);
                    listener.onWriteComplete();
                }
            }
        }

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.info("onConnectionStateChange");
            if (!hasBluetoothPermission())
                return;
            BluetoothDevice device = gatt.getDevice();
            LogUtil.info(String.format("onConnectionStateChange:%s,%s,%s,%s", device.getName(), device.getAddress(), Integer.valueOf(status), Integer.valueOf(newState)));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Any successful state change clears the retry budget for the status-133 path.
                connectRetryCount = 0;


                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    updateConnectedFlag(BleManager.this, gatt.getDevice(), true);
                    // Discovery is started here, and its result arrives in onServicesDiscovered,
                    // which continues the setup chain.
                    LogUtil.info("Attempting to start service discovery:" + gatt.discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    updateConnectedFlag(BleManager.this, gatt.getDevice(), false);
                    // Closes and forgets the link and posts a null device to SharedEventHub before
                    // the last listener hears onDisconnected.
                    closeConnection(device, true);
                    notifyConnectionState(gatt, null);
                    if (listeners.size() > 0) {
                        WeakReference ref = listeners.get(listeners.size() - 1);
                        if (ref.get() != null) {
                            ((BleCallback) ref.get()).onDisconnected(findBleDevice(BleManager.this, gatt));
                        }
                    }
                }
            } else if (status == 133) {
                // Time since the latest connect call; connect resets connectStartTime on every
                // retry, so each attempt gets its own 2000 ms window.
                int costTime = (int) (System.currentTimeMillis() - connectStartTime);
                LogUtil.info("连接失败，连接耗时：" + costTime);
                // Example: an attempt that fails after 800 ms with the count at 2 raises it to 3,
                // closes silently and reconnects; a failure after 2500 ms, or a sixth quick
                // failure, goes to the else branch and is reported.
                if (costTime < 2000 && connectRetryCount < 5) {
                    connectRetryCount++;
                    BleDevice device2 = findBleDevice(BleManager.this, gatt);
                    // Closed with listener_call false so the retry does not post a disconnect;
                    // device2 is looked up first because closeConnection removes the link.
                    closeConnection(device, false);
                    if (device2 != null) {
                        LogUtil.info("133错误, 重试connectGattSync " + device2.bleDeviceInfo.getName() + ", "  + device2.bleDeviceInfo.getMac() + ", " + connectRetryCount );
                        // connect runs synchronously on this callback thread, including its 500 ms
                        // sleep and the closing of other connected devices.
                        connect(device2.dev);
                    }
                } else {
                    LogUtil.info("连接失败， status=" + status + ", newState=" + newState);
                    // Giving up also marks the connection as down, closes it and reports the
                    // failure to the last listener through onConnected.
                    connectRetryCount = 0;
                    updateConnectedFlag(BleManager.this, gatt.getDevice(), false);
                    closeConnection(device, true);
                    notifyConnectionState(gatt, null);
                    if (listeners.size() > 0) {
                        WeakReference ref = listeners.get(listeners.size() - 1);
                        if (ref.get() != null) {
                            ((BleCallback) ref.get()).onConnected(findBleDevice(BleManager.this, gatt));
                        }
                    }
                }
            } else {
                // Any other non-success status closes the link; status 8 together with a
                // disconnected state is reported as onDisconnected, every other combination
                // through onConnected.
                connectRetryCount = 0;
                updateConnectedFlag(BleManager.this, gatt.getDevice(), false);
                closeConnection(device, true);
                if (status != 8 || newState != BluetoothProfile.STATE_DISCONNECTED) {
                    if (listeners.size() > 0) {
                        WeakReference ref = listeners.get(listeners.size() - 1);
                        if (ref.get() != null) {
                            ((BleCallback) ref.get()).onConnected(findBleDevice(BleManager.this, gatt));
                        }
                    }
                } else {
                    notifyConnectionState(gatt, null);
                    if (listeners.size() > 0) {
                        WeakReference ref = listeners.get(listeners.size() - 1);
                        if (ref.get() != null) {
                            ((BleCallback) ref.get()).onDisconnected(findBleDevice(BleManager.this, gatt));
                        }
                    }
                }
            }
            // The log text picks connected, disconnected or the error code from the same status
            // and state values.
            LogUtil.info(String.format(status == BluetoothGatt.GATT_SUCCESS ? newState == BluetoothProfile.STATE_CONNECTED ? "与[%s]连接成功" : "与[%s]连接断开" : "与[%s]连接出错,错误码:" + status, device));
        }

        @Override
        public final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
            super.onMtuChanged(bluetoothGatt, mtu, status);
            // On failure notifications are never enabled for this connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.info("onMtuChanged success MTU = " + mtu);
                GattServiceBase gattServiceBase = getConnectionForGatt(BleManager.this, bluetoothGatt);
                if (gattServiceBase != null) {
                    if (hasBluetoothPermission()) {
                        BluetoothGattService service = gattServiceBase.findService(gattServiceBase.getServiceUuid());
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(gattServiceBase.getReadCharUuid());
                            // The local flag makes the stack deliver notifications to
                            // onCharacteristicChanged, and the descriptor write asks the
                            // peripheral to send them; both are needed.
                            gattServiceBase.gatt.setCharacteristicNotification(characteristic, true);
                            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")); // client characteristic configuration
                            // When the read characteristic has no configuration descriptor, only
                            // the local flag is set and the peripheral is not asked to notify.
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gattServiceBase.gatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
            } else {
                LogUtil.info("onMtuChanged fail " + mtu);
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int i) {
            if (hasBluetoothPermission())
                LogUtil.info(String.format("onServicesDiscovered:%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), Integer.valueOf(i)));
            BaseApplication.instance.handler.removeCallbacks(connectTimeoutTask);
            if (i == 0) {
                // Requested before success is reported, so listeners can receive onServicesReady
                // before onMtuChanged has enabled notifications.
                gatt.requestMtu(512);
                // Logs each service with its characteristics and descriptors as one block of
                // UUIDs, for diagnosis only.
                for (BluetoothGattService service : gatt.getServices()) {
                    StringBuilder sb = new StringBuilder("UUIDs={\nService=" + service.getUuid().toString());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        sb.append(",\nChar=");
                        sb.append(characteristic.getUuid());
                        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                            sb.append(",\nDesc=");
                            sb.append(descriptor.getUuid());
                        }
                    }
                    LogUtil.info("onServicesDiscovered-uuid:" + sb.append("}"));
                }
                GattServiceBase connection = getConnectionForGatt(BleManager.this, gatt);
                // A device of unknown type has no registered connection, so the check is skipped
                // and the link is still reported as ready.
                if (connection != null && gatt.getService(connection.getServiceUuid()) == null) {
                    LogUtil.error("没有找到服务UUID=" + connection.getServiceUuid());
                    // The link is closed before onServiceNotFound runs, so listeners hear of the
                    // failure after the GATT is already gone.
                    closeConnection(gatt.getDevice(), true);
                    onServiceNotFound(gatt);
                    return;
                }
                handleConnectSuccess(gatt);
                return;
            }
            onServiceNotFound(gatt);
        }

        /**
         * Records the GATT once in connectedGatts, posts the found device (non-null, marking the
         * link as ready) to SharedEventHub and calls onServicesReady on every live listener.
         */
        private void handleConnectSuccess(BluetoothGatt gatt) {
            if (hasBluetoothPermission()) {
                LogUtil.info("handleConnectSuccess " + gatt.getDevice().getAddress());
                if (!connectedGatts.contains(gatt)) {
                    connectedGatts.add(gatt);
                }

                BleDevice device = findBleDevice(BleManager.this, gatt);
                notifyConnectionState(gatt, device);
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    WeakReference ref = (WeakReference) it.next();
                    if (ref.get() != null) {
                        ((BleCallback) ref.get()).onServicesReady(device);
                    }
                }
            }
        }

        @Override
        public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int i) {
            UUID uuid = descriptor.getUuid();
            String strValue = Arrays.toString(descriptor.getValue());
            if (hasBluetoothPermission())
                LogUtil.info(String.format("onDescriptorRead:%s,%s,%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, strValue, Integer.valueOf(i)));
            LogUtil.info("读取Descriptor[" + uuid + "]:\n" + strValue);
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int i) {
            UUID uuid = descriptor.getUuid();
            String strValue = Arrays.toString(descriptor.getValue());
            if (hasBluetoothPermission())
                LogUtil.info(String.format("onDescriptorWrite:%s,%s,%s,%s,%s", gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, strValue, Integer.valueOf(i)));
            LogUtil.info("写入Descriptor[" + uuid + "]:\n" + strValue);
        }
    }

    /**
     * Devices are compared by reference; callers pass gatt.getDevice() of the same BluetoothGatt
     * that the connection stores, so the match holds.
     */
    public static void updateConnectedFlag(BleManager bleManager, BluetoothDevice device, boolean isConnected) {
        Iterator it = bleManager.connections.values().iterator();
        while (it.hasNext()) {
            GattServiceBase gattServiceBase = (GattServiceBase) it.next();
            if (gattServiceBase.gatt != null && gattServiceBase.gatt.getDevice() == device) {
                gattServiceBase.connected = isConnected;
            }
        }
    }

    /**
     * Prefers the scanned BleDevice, which carries scan details, matched by device reference;
     * otherwise it wraps the GATT's device in a new BleDevice, so a non-null GATT never yields
     * null.
     */
    public static BleDevice findBleDevice(BleManager bleManager, BluetoothGatt gatt) {
        Iterator it = bleManager.getScannedDevices().iterator();
        BleDevice bleDevice;
        while (it.hasNext()) {
            bleDevice = (BleDevice) it.next();
            if (bleDevice.dev == gatt.getDevice()) {
                return bleDevice;
            }
        }
        if (gatt == null) {
            return null;
        }
        return new BleDevice(gatt.getDevice());
    }

    /**
     * Below API 31 the BLUETOOTH_CONNECT runtime permission does not exist, so the check passes;
     * from 31 on it needs a granted result, which is 0.
     */
    public static boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT < 31) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(BaseApplication.instance, "android.permission.BLUETOOTH_CONNECT") == 0) {
            return true;
        }
        return false;
    }

    public static boolean hasLocationPermission() {
        // Both coarse and fine location are required; the first one not granted makes the result
        // false.
        for (String str : new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}) {
            if (ContextCompat.checkSelfPermission(BaseApplication.instance, str) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checked in this order by checkBleStatus, so only the first failing condition is reported.
     */
    private static final int ERR_PERMISSION_BLE = 1;
    private static final int ERR_PERMISSION_LOCATION = 2;
    private static final int ERR_ENABLE_BLE = 3;
    private static final int ERR_ENABLE_LOCATION = 4;

    /**
     * Returns a string resource id describing the first problem, or 0 when scanning can proceed;
     * callers treat any non-zero value as an error code.
     */
    public static int checkBleStatus(Context context) {
        boolean hasPermission = hasBluetoothPermission();
        int errCode = 0;
        if (!hasPermission) {
            errCode = ERR_PERMISSION_BLE;
        } else {
            boolean permission2 = hasLocationPermission();
            if (!permission2) {
                errCode = ERR_PERMISSION_LOCATION;
            } else {
                BluetoothAdapter ble = BluetoothAdapter.getDefaultAdapter();
                // A missing adapter, a disabled adapter and a device without LE support all map to
                // the same Bluetooth-not-on message.
                if (ble == null || !ble.isEnabled() || !context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                    errCode = ERR_ENABLE_BLE;
                } else {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean gpsState = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean networkState = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // Location counts as on when either provider is on. Example: with all
                    // permissions and Bluetooth on but both providers off, the code is 4 and the
                    // result is TipLocNotOpen.
                    if (!gpsState && !networkState) {
                        errCode = ERR_ENABLE_LOCATION;
                    }
                }
            }
        }
        if (errCode != 0) {
            LogUtil.info("checkBleEnableStatus: " + errCode);
        }
        int resId = 0;
        switch (errCode) {
            case ERR_PERMISSION_BLE:
                resId = R.string.TipNoBlePermission;
                break;
            case ERR_PERMISSION_LOCATION:
                resId = R.string.TipNoLocPermission;
                break;
            case ERR_ENABLE_BLE:
                resId = R.string.TipBleNotOpen;
                break;
            case ERR_ENABLE_LOCATION:
                resId = R.string.TipLocNotOpen;
                break;
        }
        if (resId > 0) {
            LogUtil.info("BleErrorResId: " + ContextUtils.getString(resId));
        }
        return resId;
    }

    /**
     * Posts only for the three known device types; a null bleDevice marks a lost or failed link
     * and a non-null one a ready link, and postValue allows calls from GATT callback threads.
     */
    public static void notifyConnectionState(BluetoothGatt gatt, BleDevice bleDevice) {
        if (!hasBluetoothPermission())
            return;

        BleDeviceType deviceType = BleManager.getInstance().getDeviceTypeByName(gatt.getDevice().getName());
        switch (deviceType) {
            case HAND_STABLE:
            case AXIS_TURN:
            case BIG_TURN:
                LogUtil.info("================");
                SharedEventHub.deviceConnInfo.postValue(new DeviceConnInfo(bleDevice, deviceType));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without an adapter; otherwise asks the top activity to show the system dialog
     * for enabling Bluetooth, with request code 112 and the same intent from either permission
     * branch.
     */
    public static void enableBluetooth() {
        Activity activity;
        Intent intent2;
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(BaseApplication.instance, "android.permission.BLUETOOTH_CONNECT") == 0) {
            Activity topActivity = ActivityTracker.instance.getTopActivity();
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            intent2 = intent;
            activity = topActivity;
        } else {
            Activity topActivity2 = ActivityTracker.instance.getTopActivity();
            Intent intent3 = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            activity = topActivity2;
            intent2 = intent3;
        }
        activity.startActivityForResult(intent2, 112);
    }

    /**
     * Checks permissions and Bluetooth state; the link starts the scan when it is told ok.
     */
    public final void startScan(Activity activity, BleLink link) {
        requestBlePermission(activity, link);
    }

    /**
     * Starts the LE scan unless one is running (a new scan starts with an empty device list), tells
     * the listeners and restarts the 30 s scan timeout.
     */
    public final void startScanBle() {
        LogUtil.info("startScanBle");
        if (!hasBluetoothPermission()) {
            return;
        }
        // The list is cleared only when no scan is running, so repeated calls keep the devices
        // already found.
        if (!scanning) {
            synchronized (scannedDevices) {
                scannedDevices.clear();
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Without an LE scanner the flag stays false, yet listeners still get onScanStarted
            // and the timeout is still armed below.
            if (adapter != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().startScan(scanCallback);
                scanning = true;
            }
        }
        for (WeakReference<BleCallback> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onScanStarted();
            }
        }
        // Removing before posting makes repeated calls extend the deadline instead of stacking it:
        // calls at 0 s and 10 s end the scan at 40 s.
        scanHandler.removeCallbacks(scanTimeoutTask);
        scanHandler.postDelayed(scanTimeoutTask, 30000);
    }

    /**
     * True while a connected handheld stabiliser has tracking switched on.
     */
    public final boolean isTraceActive() {
        // Only connections whose connected flag is set count; updateConnectedFlag maintains that
        // flag from state changes.
        for (GattServiceBase connection : connections.values()) {
            if (connection instanceof HandStableConnection && connection.connected && ((HandStableConnection) connection).traceEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the top BaseActivity for the permissions below and then checks Bluetooth state in the
     * callback; if the top activity is missing or not a BaseActivity, neither the link nor the
     * listeners are called.
     */
    public final void requestBlePermission(final Context context, final BleLink link) {
        final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
            @Override
            public final void onSuccess(String[] strArr) {
                BleManager bleManager = BleManager.getInstance();
                int resId = 0;
                // The value is a string resource id from checkBleStatus, and that id is what the
                // link receives as its code.
                int errCode = checkBleStatus(context);
                if (errCode > 0) {
                    Iterator it = bleManager.listeners.iterator();
                    while (it.hasNext()) {
                        WeakReference ref = (WeakReference) it.next();
                        if (ref.get() != null) {
                            ((BleCallback) ref.get()).onBleAvailable(false);
                        }
                    }
                    if (link != null) {
                        link.onResult(errCode, false);
                        return;
                    }
                    return;
                }
                // From here the adapter and the LE feature are checked again, with fixed messages
                // for a missing adapter or no LE support.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    Iterator it2 = bleManager.listeners.iterator();
                    while (it2.hasNext()) {
                        WeakReference ref2 = (WeakReference) it2.next();
                        if (ref2.get() != null) {
                            ((BleCallback) ref2.get()).onBleAvailable(false);
                        }
                    }
                    resId = R.string.TipNoBle;
                } else {
                    if (!bluetoothAdapter.isEnabled()) {
                        enableBluetooth();
                    }
                    if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                        Iterator it3 = bleManager.listeners.iterator();
                        while (it3.hasNext()) {
                            WeakReference ref3 = (WeakReference) it3.next();
                            if (ref3.get() != null) {
                                ((BleCallback) ref3.get()).onBleAvailable(true);
                            }
                        }
                        if (link != null) {
                            // A code of 0 together with true is what startScan's link takes as
                            // permission to start scanning.
                            link.onResult(0, true);
                            return;
                        }
                        return;
                    }
                    Iterator it4 = bleManager.listeners.iterator();
                    while (it4.hasNext()) {
                        WeakReference ref4 = (WeakReference) it4.next();
                        if (ref4.get() != null) {
                            ((BleCallback) ref4.get()).onBleAvailable(false);
                        }
                    }
                    resId = R.string.TipCantBle;
                }
                if (link != null) {
                    link.onResult(resId, false);
                }
            }

            @Override
            public final void onFail(String[] strArr) {
                if (link != null) {
                    // On denial the link gets the status check's message id, normally one of the
                    // permission tips.
                    int errCode = checkBleStatus(context);
                    link.onResult(errCode, false);
                }
            }
        };
        ArrayList<String> arrayList = new ArrayList<>();
        // The SCAN, ADVERTISE and CONNECT runtime permissions exist only from API 31; location is
        // requested on every version.
        if (Build.VERSION.SDK_INT >= 31) {
            arrayList.add("android.permission.BLUETOOTH_SCAN");
            arrayList.add("android.permission.BLUETOOTH_ADVERTISE");
            arrayList.add("android.permission.BLUETOOTH_CONNECT");
        }
        arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
        arrayList.add("android.permission.ACCESS_FINE_LOCATION");
        Activity activity = ActivityTracker.instance.getTopActivity();
        if (activity == null || !(activity instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) activity).requestPermission((String[]) arrayList.toArray(new String[arrayList.size()]), callback);
    }

/**
 * 断开蓝牙设备连接，如果listener_call为true，则通知等device的监听者连接结果
 */
public final void closeConnection(BluetoothDevice device, boolean listener_call) {
    if (!hasBluetoothPermission()) {
        return;
    }
    // Matches links by device reference among gattList; the iterator is used so entries can be
    // removed during the loop.
    LogUtil.info("closeConn============== " + device.getName() + ", " + device.getAddress());
    Iterator<BluetoothGatt> it = gattList.iterator();
    while (it.hasNext()) {
        BluetoothGatt gatt = it.next();
        if (gatt.getDevice() == device) {
            for (GattServiceBase gattServiceBase : connections.values()) {
                if (gattServiceBase.gatt == gatt) {
                    // The connections entry is removed by the GATT's own address, and the break
                    // right after is needed because removing from the map ends any further use of
                    // the values iterator.
                    connections.remove(gattServiceBase.gatt.getDevice().getAddress());
                    break;
                }
            }
            // Disconnect then close releases the GATT client; once removed from gattList and
            // connectedGatts, the link no longer appears in getConnectedDevices.
            gatt.disconnect();
            gatt.close();
            it.remove();
            LogUtil.info("closeConn==============已断连" + " " + device.getName() + ", " + device.getAddress());
            connectedGatts.remove(gatt);
            // Only SharedEventHub is notified here; BleCallback listeners are told by the callers.
            if (listener_call) {
                notifyConnectionState(gatt, null);
            }
        }
    }
}

    public final synchronized void connect(BluetoothDevice device) {
        // 如果之前有连接就先断开
        for (BleDevice connectedDevice : (ArrayList<BleDevice>) getInstance().getConnectedDevices()) {
            LogUtil.info("==============" + connectedDevice.dev.getAddress());
            getInstance().closeConnection(connectedDevice.dev, false);
        }

        if (!hasBluetoothPermission()) {
            return;
        }

        try {
            // Blocks the calling thread, which may be a GATT callback during a retry, for 500 ms;
            // an interruption is only logged and the connection still goes ahead.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        connectStartTime = System.currentTimeMillis();
        BaseApplication.instance.handler.removeCallbacks(connectTimeoutTask);
        // Reposting after removal keeps a single 30 s timeout per attempt, measured from the
        // latest call.
        BaseApplication.instance.handler.postDelayed(connectTimeoutTask, 30000);

        LogUtil.info(String.format("与[%s]开始连接............", device));
        // autoConnect is false, so the stack makes one direct attempt, and LE transport is forced;
        // all events go to the shared gattCallback.
        BluetoothGatt gatt = device.connectGatt(BaseApplication.instance, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt != null) {
            LogUtil.info("连接返回............" + gatt);
            gattList.add(gatt);

            String name = device.getName();
            String address = gatt.getDevice().getAddress();
            BleDeviceType deviceType = getDeviceTypeByName(name);
            // The type from the advertised name picks the GattServiceBase subclass; an unknown
            // type returns without registering, leaving the GATT in gattList with no connection
            // entry.
            switch (deviceType) {
                case HAND_STABLE:
                    connections.put(address, new HandStableConnection(gatt));
                    break;
                case AXIS_TURN:
                    connections.put(address, new TiltTurnGatt(gatt));
                    break;
                case BIG_TURN:
                    connections.put(address, new CountdownGatt(gatt));
                    break;
                default:
                    return;
            }
        } else {
            LogUtil.info("连接失败............");
            // When connectGatt returns null, only the last listener is told, through onConnected
            // with a fresh BleDevice for the device.
            if (listeners.size() > 0) {
                WeakReference<BleCallback> callbackRef = listeners.get(listeners.size() - 1);
                if (callbackRef.get() != null) {
                    callbackRef.get().onConnected(new BleDevice(device));
                }
            }
        }
    }

    /**
     * 按地址获取指定类型的连接，不存在或类型不符时返回null
     * @param sType
     * @param address
     * @return
     */
    public final GattServiceBase getConnection(Class sType, String address) {
        // The address is checked twice: as the map key and against the stored GATT's device, so an
        // entry for another device is not returned.
        GattServiceBase connection = connections.get(address);
        if (connection != null && connection.gatt != null
                && TextUtils.equals(connection.gatt.getDevice().getAddress(), address)) {
            try {
                // Classes are compared by exact name, so a subclass of sType does not match and
                // yields null.
                if (TextUtils.equals(connection.getClass().getName(), sType.getName())) {
                    return connection;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Chooses the expected class from the device name, mirroring the mapping in connect, so a
     * device whose type differs from its registered connection yields null.
     */
    public static GattServiceBase getConnectionForGatt(BleManager bleManager, BluetoothGatt gatt) {
        if (!hasBluetoothPermission()) {
            return null;
        }
        BleDeviceType deviceTypeByName = BleManager.getInstance().getDeviceTypeByName(gatt.getDevice().getName());
        switch (deviceTypeByName) {
            case HAND_STABLE:
                return BleManager.getInstance().getConnection(HandStableConnection.class, gatt.getDevice().getAddress());
            case AXIS_TURN:
                return BleManager.getInstance().getConnection(TiltTurnGatt.class, gatt.getDevice().getAddress());
            case BIG_TURN:
                return BleManager.getInstance().getConnection(CountdownGatt.class, gatt.getDevice().getAddress());
            default:
                return null;
        }
    }

    public static BleDeviceType getDeviceType(BleDevice bleDevice) {
        // A null device is UNKOWN rather than an error.
        return bleDevice != null ? getDeviceTypeByName(bleDevice.bleDeviceInfo.getName()) : BleDeviceType.UNKOWN;
    }

    public static BleDeviceType getDeviceTypeByName(String name) {
        // Rules run in order: a name prefix for the stabiliser, an exact name for the dual-axis
        // table, then substrings for the large turntable; null or empty names are UNKOWN.
        if (!TextUtils.isEmpty(name)) {
            if (name.startsWith("REVO_STABILIZER") || name.startsWith("RevoStabilizer_")) {
                return BleDeviceType.HAND_STABLE;
            }
            if ("REVO_DUAL_AXIS_TABLE".equals(name)) {
                return BleDeviceType.AXIS_TURN;
            }
            if (name.contains("REVO_TA500") || name.contains("P_REVO_TA500") || name.contains("MT500")) {
                return BleDeviceType.BIG_TURN;
            }
        }
        return BleDeviceType.UNKOWN;
    }

    public static BleManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still missing, and
        // the second check stops two threads from both creating one.
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public final BleDevice findDeviceByType(BleDeviceType bleDeviceType) {
        // Returns the first connected device of the type in connectedGatts order, as a fresh
        // wrapper rather than the scanned instance.
        for (BleDevice connectedDevice : (ArrayList<BleDevice>) getConnectedDevices()) {
            if (getInstance().getDeviceType(connectedDevice) == bleDeviceType) {
                return connectedDevice;
            }
        }
        return null;
    }

    public final BleDevice findConnectedDeviceByAddress(String address) {
        // Searches only links that finished setup and wraps the match in a new BleDevice, so scan
        // details such as UUIDs are not carried over.
        Iterator it = connectedGatts.iterator();
        while (it.hasNext()) {
            BluetoothGatt gatt = (BluetoothGatt) it.next();
            if (TextUtils.equals(gatt.getDevice().getAddress(), address)) {
                return new BleDevice(gatt.getDevice());
            }
        }
        return null;
    }

    public final ArrayList<BleDevice> getConnectedDevices() {
        // Iterates over a copy so that callbacks changing connectedGatts during the loop cannot
        // disturb it.
        ArrayList<BluetoothGatt> cloneConnectedGatts = new ArrayList<>(connectedGatts);
        ArrayList<BleDevice> result = new ArrayList<>();
        Iterator it = cloneConnectedGatts.iterator();
        while (it.hasNext()) {
            BluetoothGatt bluetoothGatt = (BluetoothGatt) it.next();
            result.add(new BleDevice(bluetoothGatt.getDevice()));
        }
        return result;
    }

    public final BleDevice findScannedDeviceByMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Searches the deduplicated snapshot, so the first device seen with that MAC is returned.
        for (BleDevice device2 : (ArrayList<BleDevice>) getScannedDevices()) {
            if (TextUtils.equals(device2.bleDeviceInfo.getMac(), mac)) {
                return device2;
            }
        }
        return null;
    }

    public final ArrayList<BleDevice> getScannedDevices() {
        // Copies under the list's lock and keeps the first entry per MAC. Example: A with mac1, B
        // with mac2, C with mac1 gives [A, B].
        ArrayList<BleDevice> result = new ArrayList<>();
        HashMap<String, BleDevice> deviceMap = new HashMap<>();
        synchronized (scannedDevices) {
            Iterator it = scannedDevices.iterator();
            while (it.hasNext()) {
                BleDevice next = (BleDevice) it.next();
                if (!deviceMap.containsKey(next.bleDeviceInfo.getMac())) {
                    result.add(next);
                    deviceMap.put(next.bleDeviceInfo.getMac(), next);
                }
            }
        }
        return result;
    }

    public final void removeListener(BleCallback rclient) {
        // Removes every entry whose live referent is rclient, compared by reference.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference ref = (WeakReference) it.next();
            if (ref != null && ref.get() != null && ref.get() == rclient) {
                it.remove();
            }
        }
    }

    /**
     * Stops the LE scan, clears the flag and calls onScanStopped on listeners; the timeout task is
     * not cancelled, so a pending one calls this again later.
     */
    public final void stopScan2() {
        LogUtil.info("stopScanBle");
        // Without permission or an adapter it returns before clearing scanning, so the flag stays
        // set.
        if (!hasBluetoothPermission()) {
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() != null) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanning = false;
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference ref = (WeakReference) it.next();
            if (ref.get() != null) {
                ((BleCallback) ref.get()).onScanStopped();
            }
        }
    }
}
