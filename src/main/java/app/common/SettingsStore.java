/*
 * Reads and writes app settings as typed key-value pairs in the single SharedPreferences file
 * "setting", opened with MODE_MULTI_PROCESS on every call. Named getters and setters for scan
 * mode, accuracy, surface type, markers and paths wrap the generic getString, getInt, getBoolean
 * and set helpers, each supplying its own key and default. Writes use apply, so they reach the
 * in-memory preferences at once and the file later.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.garvevo.common.BaseApplication;

public final class SettingsStore {
    /**
     * Captured once when the class loads, so BaseApplication.instance must already be set by then;
     * a later assignment to it is not seen here.
     */
    public static BaseApplication app = BaseApplication.instance;
    /**
     * Aliases of app; all four fields hold the same reference.
     */
    public static BaseApplication application = app, appContext = app, context = app;
    
    public static void setScanMode(int mode) {
        setInt("scanMode", mode);
    }

    public static int getScanMode() {
        return getInt(0, "scanMode");
    }

    public static void setScanObject(int scanObject) {
        setInt("scanObject", scanObject);
    }

    /**
     * Reads the preferences directly rather than through a helper; 0 is returned when no id is
     * stored.
     */
    public static long getUseScanTemplateId() {
        return app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getLong("use_scan_template_id", 0);
    }

    public static void setUseScanTemplateId(long id) {
        setLong("use_scan_template_id", id);
    }

    public static int getScanObject() {
        return getInt(0, "scanObject");
    }

    public static void setAccuracyMode(int mode) {
        setInt("accuracyMode", mode);
    }

    public static int getAccuracyMode() {
        return getInt(1, "accuracyMode");
    }

    public static void setSurfaceType(int mode) {
        setInt("surfaceType", mode);
    }

    public static int getSurfaceType() {
        // Returns -1 when no surface type is stored, unlike the 0 default of scan mode and scan
        // object and the 1 of accuracy mode.
        return getInt(-1, "surfaceType");
    }

    public static String getFrameSubProjectPath() {
        return getString("frameSubProjectPath", null);
    }

    public static void setFrameSubProjectPath(String frameSubProjectPath) {
        setString("frameSubProjectPath", frameSubProjectPath);
    }

    public static String getString(String key, String defValue) {
        return app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getString(key, defValue);
    }

    /**
     * The argument order is (default, key), the reverse of getString(key, default).
     */
    public static int getInt(int defValue, String key) {
        return app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getInt(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
    }

    public static void setString(String key, String val) {
        Editor editor = app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, val);
        // apply writes to disk asynchronously, so readers in this process see the value at once
        // while the file is updated later.
        editor.apply();
    }

    public static void setInt(String key, int val) {
        Editor editor = app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static void setLong(String key, long val) {
        Editor editor = app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void setBoolean(String key, boolean val) {
        Editor editor = app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static void setHasColor(boolean hasColor) {
        setBoolean("hasColor", hasColor);
    }

    public static void setGlobalMarkerInnerDiameters(int marker) {
        setInt("GlobalMarkerInnerDiameters", marker);
    }

    public static int getGlobalMarkerInnerDiameters() {
        return getInt(0x7, "GlobalMarkerInnerDiameters");
    }

    /**
     * Reads the key "MarkerInnerDiameters", which no setter here writes, while
     * setGlobalMarkerInnerDiameters writes "GlobalMarkerInnerDiameters"; both default to 7.
     */
    public static int getMarkerInnerDiameters() {
        return getInt(0x7, "MarkerInnerDiameters");
    }

    public static boolean getHasColor() {
        // A missing key reads as false through getBoolean(key).
        return getBoolean("hasColor");
    }

    public static String getConnectedCameraId () {
       return getString("connectedCameraId", "");
    }

    public static String getLanguage () {
       return getString("language", "");
    }
    /**
     * Once true, getLineScanParallelLargeObject stops removing the old key; the flag is not
     * persisted, so each new process removes it again on its first call.
     */
    public static volatile boolean legacyCleared;
    public static boolean getLineScanParallelLargeObject() {
        SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
        if (!legacyCleared) {
            legacyCleared = true;
            prefs.edit().remove("LineScanParallelLargeObjectEnabled").apply();
        }
        // Only the "_v2" key counts: when it is absent the result is false, so a value stored
        // under the old key is never read.
        return !prefs.contains("LineScanParallelLargeObjectEnabled_v2")
            ? false
            : prefs.getBoolean("LineScanParallelLargeObjectEnabled_v2", false);
    }

    /** The stored device configuration as JSON; null when none is stored. */
    public static String getDeviceConfigJson() {
        return getString("deviceConfig", null);
    }

    public static void setParallelLineSelection(String selection) {
        setString("parallelLineSelection", selection);
    }
}
