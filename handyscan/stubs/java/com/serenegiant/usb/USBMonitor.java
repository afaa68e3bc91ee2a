// Stand-in for com.serenegiant.usb.USBMonitor (the UVCCamera library, not on Maven Central): while
// registered it reports each device UsbManager lists as attached, and a permission request is
// answered at once by connecting the device.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

public final class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static final class UsbControlBlock {
        private final UsbDevice device;

        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }

        public UsbDevice getDevice() {
            return device;
        }
    }

    private final Context context;
    private final OnDeviceConnectListener listener;
    /**
     * All listener callbacks are posted to this main-thread handler, so they run on the main
     * thread after the calling method has returned, never inside it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Reports one onAttach for each device UsbManager lists at this moment; devices attached later
     * are not reported.
     */
    public synchronized void register() {
        registered = true;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            handler.post(() -> {
                // The flag is checked when the posted task runs, not when it is posted, so an
                // unregister in between drops the pending attach reports.
                if (registered) {
                    listener.onAttach(device);
                }
            });
        }
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized void unregister() {
        registered = false;
    }

    /**
     * Posts onConnect with createNew true and a fresh UsbControlBlock whether or not the monitor
     * is registered, and returns false at once.
     */
    public boolean requestPermission(UsbDevice device) {
        handler.post(() -> listener.onConnect(device, new UsbControlBlock(device), true));
        return false;
    }

    public void destroy() {
        // Unregistering first makes any attach task that still runs skip its callback; clearing
        // the handler then drops every pending post, including onConnect.
        unregister();
        handler.removeCallbacksAndMessages(null);
    }
}
