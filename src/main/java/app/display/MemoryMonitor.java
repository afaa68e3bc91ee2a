/*
 * Samples process PSS and available system memory every 3 seconds on a background thread and
 * delivers both values to weakly held listeners on the application's main handler.
 * registerListener starts the polling thread when none is running. The loop ends and clears the
 * polling flag once the list is empty or every stored reference has been cleared, so a later
 * registration starts a fresh thread. The list and the flag are changed under the class lock.
 * formatMemory turns byte counts into short GB or MB strings.
 */
package app.display;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.garvevo.common.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class MemoryMonitor {
    /**
     * Weak references let listeners be garbage collected without unregistering. Cleared entries
     * are skipped when notifying but are not removed from the list.
     */
    public static ArrayList<WeakReference<MemoryListener>> listeners = new ArrayList<WeakReference<MemoryListener>>();
    public static long lastUpdate = 0L;
    private static boolean polling = false;

    public interface MemoryListener {
        void onMemoryUpdate(long processMemory, long freeMemory);
    }

    // Polls memory every 3 seconds until no live listener is left
    private static void pollMemory() {
        while (true) {
            // The quit check and the reset of polling happen under the class lock that
            // registerListener also holds. A registration therefore either keeps this loop alive
            // or sees polling false and starts a new thread.
            synchronized (MemoryMonitor.class) {
                boolean quit = true;
                int n = listeners.size();
                if (n > 0) {
                    for (WeakReference<MemoryListener> element : listeners) {
                        if (element.get() != null) {
                            quit = false;
                        }
                    }
                }
                if (quit) {
                    polling = false;
                    return;
                }
                long processMemory = readProcessMemory();
                long freeMemory = getSystemMemoryInfo(BaseApplication.instance).availMem;
                // Callbacks run on the main thread, not on the polling thread.
                BaseApplication.instance.mainHandler.post(() -> notifyListeners(processMemory, freeMemory));
            }
            // Sleeping outside the lock lets register and unregister run between samples. An
            // interrupt is only printed, and polling continues.
            try {
                Thread.sleep(3000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static void notifyListeners(long processMemory, long freeMemory) {
        Iterator<WeakReference<MemoryListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<MemoryListener> next = iterator.next();
            if (next.get() == null) continue;
            next.get().onMemoryUpdate(processMemory, freeMemory);
        }
    }

    @TargetApi(19)
    public static long readProcessMemory() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        memInfo.getTotalPrivateClean();
        memInfo.getTotalPrivateDirty();
        // Debug totals are in kilobytes, so the total is scaled to bytes.
        long pss = memInfo.getTotalPss() * 1024L;
        memInfo.getTotalSharedClean();
        memInfo.getTotalSharedDirty();
        return pss;
    }

    public static ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
        // "activity" is the ActivityManager service name. availMem is in bytes, the same unit as
        // the scaled PSS.
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static synchronized void registerListener(MemoryListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(new WeakReference<MemoryListener>(listener));
        // A polling thread is started only when none is running.
        if (!polling) {
            polling = true;
            Thread thread2 = new Thread(MemoryMonitor::pollMemory);
            thread2.start();
        }
    }

    public static synchronized void unregisterListener(MemoryListener listener) {
        if (listener == null) {
            return;
        }
        Iterator<WeakReference<MemoryListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<MemoryListener> next = iterator.next();
            // Matching is by identity, so every entry holding this exact listener is removed,
            // including duplicates from repeated registration.
            if (next.get() != null && next.get() == listener) {
                iterator.remove();
            }
        }
    }

    public static String formatMemory(long bytes) {
        String string;
        // 0x40000000 is 1 GiB. For example, 1610612736 bytes gives 1.5GB and 524288000 bytes gives
        // 500.0MB.
        if (bytes >= 0x40000000L) {
            string = String.format(Locale.getDefault(), "%.1fGB", bytes * 1.0 / 1.073741824E9);
        } else {
            string = String.format(Locale.getDefault(), "%.1fMB", bytes * 1.0 / 1048576.0);
        }
        // Always use '.' as the decimal separator
        return string.replace(",", ".");
    }
}
