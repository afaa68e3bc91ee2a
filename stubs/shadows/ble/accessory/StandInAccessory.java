// Stand-in for the Bluetooth accessories: the tilt turntable, the large turntable and the
// handheld stabiliser. Each is a remote device on Robolectric's Bluetooth shadows. It advertises
// its name and service ffe0; on connect it offers service ffe0 with characteristic ffe1 (read,
// write, notify) and answers the ASCII commands written there. Like a serial-over-BLE module, it
// answers a write with the reply text that the app then reads, and pushes state changes as
// notifications. All callbacks reach the app later on the main looper, as from a real radio.
package ble.accessory;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class StandInAccessory implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final String TILT_TURNTABLE = "REVO_DUAL_AXIS_TABLE";
    public static final String BIG_TURNTABLE = "REVO_TA500";
    public static final String STABILIZER = "REVO_STABILIZER";

    private static Application owner;
    private static final List<StandInAccessory> accessories = new ArrayList<>();

    /**
     * The accessories in range of this program run: one of each kind, built afresh for each
     * Robolectric application (so each test starts with devices in their initial state).
     */
    public static synchronized List<StandInAccessory> inRange() {
        Application application = RuntimeEnvironment.getApplication();
        if (owner != application) {
            owner = application;
            accessories.clear();
            accessories.add(new StandInAccessory(TILT_TURNTABLE, "C0:FF:EE:00:00:01"));
            accessories.add(new StandInAccessory(BIG_TURNTABLE, "C0:FF:EE:00:00:02"));
            accessories.add(new StandInAccessory(STABILIZER, "C0:FF:EE:00:00:03"));
        }
        return accessories;
    }

    public static StandInAccessory named(String name) {
        for (StandInAccessory accessory : inRange()) {
            if (accessory.name.equals(name)) {
                return accessory;
            }
        }
        return null;
    }

    public final String name;
    public final BluetoothDevice device;
    public final ScanResult scanResult;

    /**
     * Every complete command received, in order.
     */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /**
     * While true every command is answered with ERR.
     */
    public volatile boolean failing;

    // Device state
    public volatile int turnSpeed = 30;
    public volatile float pitch;
    public volatile boolean turning;
    public volatile int direction = 1;
    public volatile boolean tracking;

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final StringBuilder received = new StringBuilder();
    private final ConcurrentLinkedQueue<byte[]> replies = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<String> notifications = new ConcurrentLinkedQueue<>();
    private volatile Radio link;

    private StandInAccessory(String name, String mac) {
        this.name = name;
        device = ShadowBluetoothDevice.newInstance(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this);
        scanResult = new ScanResult(device, advertisement(name), -50, System.nanoTime());
    }

    /**
     * Flags, the complete list of 16-bit service UUIDs (ffe0) and the complete local name.
     */
    private static ScanRecord advertisement(String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[3 + 4 + 2 + nameBytes.length];
        bytes[0] = 2;
        bytes[1] = 0x01;
        bytes[2] = 0x06;
        bytes[3] = 3;
        bytes[4] = 0x03;
        bytes[5] = (byte) 0xe0;
        bytes[6] = (byte) 0xff;
        bytes[7] = (byte) (nameBytes.length + 1);
        bytes[8] = 0x09;
        System.arraycopy(nameBytes, 0, bytes, 9, nameBytes.length);
        return ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, bytes));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        link = new Radio(gatt, characteristic, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(link);
        // The link comes up once the phone's connect call has returned (a real link takes far
        // longer than the app's bookkeeping after connectGatt), so the app has filed it first.
        Thread caller = Thread.currentThread();
        radio.post(() -> {
            try {
                if (caller != Looper.getMainLooper().getThread()) {
                    caller.join(2000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            gatt.connect();
        });
    }

    /**
     * Sends a notification now, as the device does when its state changes by itself (a turn
     * finishes).
     */
    public void notifyApp(String text) {
        Radio link = this.link;
        if (link != null) {
            radio.post(() -> link.push(text));
        }
    }

    /**
     * The reply to one write. A write that does not finish a command is acknowledged with OK.
     */
    private String answer(String text) {
        received.append(text);
        String buffer = received.toString();
        if (!buffer.endsWith(";") && !buffer.endsWith("\r\n")) {
            return "OK;";
        }
        received.setLength(0);
        String command = buffer.trim();
        commands.add(command);
        if (failing) {
            return "ERR;";
        }
        if (command.startsWith("+CT,TURNSPEED=")) {
            turnSpeed = Integer.parseInt(value(command));
            return "+OK;";
        }
        if (command.startsWith("+CR,TILTVALUE=")) {
            pitch = Float.parseFloat(value(command));
            notifications.add("+OK,TILTVALUE=" + pitch);
            return "+OK;";
        }
        if (command.startsWith("+CT,TURNCONTINUE=")) {
            direction = Integer.parseInt(value(command));
            if (!turning) { // a state change: a turntable already turning has nothing to report
                notifications.add("+OK,TURNCONTINUE=" + direction);
            }
            turning = true;
            return "+OK;";
        }
        if (command.equals("+CT,STOP;")) {
            if (turning) { // a state change: a turntable already at rest has nothing to report
                notifications.add("+OK,TURNSTOP");
            }
            turning = false;
            return "+OK;";
        }
        if (command.equals("+QR,TILTVALUE;")) {
            return "+QR,TILTVALUE=" + pitch + ";";
        }
        if (command.equals("+CT,TOZERO;")) {
            return "+OK;";
        }
        if (command.equals("+CR,TOZERO;")) {
            pitch = 0f;
            return "+OK;";
        }
        if (command.startsWith("CT+SETSPEED(")) {
            turnSpeed = Integer.parseInt(arguments(command)[0]);
            return "OK;";
        }
        if (command.startsWith("CT+SETDIR(")) {
            direction = Integer.parseInt(arguments(command)[0]);
            return "OK;";
        }
        if (command.startsWith("CT+START(")) {
            turning = true;
            return "OK;";
        }
        if (command.equals("CT+SETSTOP();")) {
            turning = false;
            return "OK;";
        }
        if (command.equals("AT+TRACE?")) {
            return String.format(Locale.ROOT, "+TRACE=%d\r\n", tracking ? 1 : 0);
        }
        if (command.startsWith("AT+TRACE_EN=")) {
            tracking = command.endsWith("1");
            return "OK\r\n";
        }
        return "ERR;";
    }

    private static String value(String command) {
        return command.substring(command.indexOf('=') + 1, command.length() - 1);
    }

    private static String[] arguments(String command) {
        return command.substring(command.indexOf('(') + 1, command.lastIndexOf(')')).split(",");
    }

    /**
     * Sits between Robolectric's gatt and the app's callback: answers writes and hands every
     * callback to the app later, on the main looper.
     */
    private final class Radio extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCharacteristic characteristic;
        private final BluetoothGattCallback app;
        private volatile boolean notifying;

        Radio(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.characteristic = characteristic;
            this.app = app;
        }

        void push(String notification) {
            if (!notifying) { // a peer notifies only once the app has switched notifications on (0x2902)
                return;
            }
            byte[] bytes = notification.getBytes(StandardCharsets.UTF_8);
            characteristic.setValue(bytes);
            app.onCharacteristicChanged(gatt, characteristic, bytes);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            radio.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            radio.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            radio.post(() -> app.onMtuChanged(gatt, mtu, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            radio.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = characteristic.getValue();
            replies.add(answer(new String(written, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            radio.post(() -> {
                characteristic.setValue(written);
                app.onCharacteristicWrite(gatt, characteristic, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            byte[] reply = replies.poll();
            byte[] text = reply != null ? reply : value;
            radio.post(() -> {
                characteristic.setValue(text);
                app.onCharacteristicRead(gatt, characteristic, text, status);
                String notification;
                while ((notification = notifications.poll()) != null) {
                    push(notification);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }
    }
}
