/*
 * Static getters and setters over a single private SharedPreferences file. Every getter supplies
 * its own default for an unset key. Every setter commits with apply, which updates the in-memory
 * values at once and writes to disk later. The stored context must come from init before any call;
 * otherwise sp() throws a NullPointerException. String sets are always copied, because Android
 * forbids changing the set that getStringSet returns.
 */
package com.garvevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The settings of the scan app, kept in one SharedPreferences file. init(Context) is called once
 * by the Application before any getter.
 */
public class SharedPreferenceUtil {
    /**
     * Stored settings live under this name; renaming it would make every getter fall back to its
     * default.
     */
    private static final String NAME = "handyscan_settings";
    /**
     * Package-private so that LanguageUtils.getStringByLocalId can reach it.
     */
    static Context sContext;

    public static void init(Context context) {
        // The application context is held, so the static field keeps no activity alive.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences sp() {
        // Fetched on every call rather than kept in a field.
        return sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Ordinal of SettingsFragment.ScanMode; Fecture by default. */
    public static int getScanMode() {
        return sp().getInt("scan_mode", 0);
    }

    public static void setScanMode(int mode) {
        sp().edit().putInt("scan_mode", mode).apply();
    }

    public static boolean isNetMode() {
        return sp().getBoolean("net_mode", false);
    }

    public static void setNetMode(boolean net) {
        sp().edit().putBoolean("net_mode", net).apply();
    }

    public static boolean hasTextureColor() {
        return sp().getBoolean("texture_color", true);
    }

    public static void setHasTextureColor(boolean color) {
        sp().edit().putBoolean("texture_color", color).apply();
    }

    public static boolean hasTexureBg() {
        return sp().getBoolean("texture_bg", false);
    }

    public static void setHasTexureBg(boolean bg) {
        sp().edit().putBoolean("texture_bg", bg).apply();
    }

    /** Seconds counted down before a scan starts. */
    public static int getCountDown() {
        // Three seconds until a value is stored.
        return sp().getInt("count_down", 3);
    }

    public static void setCountDown(int seconds) {
        sp().edit().putInt("count_down", seconds).apply();
    }

    /** 0 = PLY, 1 = OBJ, 2 = STL. */
    public static int getExportFormat() {
        return sp().getInt("export_format", 0);
    }

    public static void setExportFormat(int format) {
        sp().edit().putInt("export_format", format).apply();
    }

    /** 0 = fast, 1 = high accuracy. */
    public static int getAccuracyMode() {
        return sp().getInt("accuracy_mode", 0);
    }

    public static void setAccuracyMode(int mode) {
        sp().edit().putInt("accuracy_mode", mode).apply();
    }

    /** A code of LanguageUtils.langs; "" follows the system. */
    public static String getLanguageLocal() {
        // The empty default takes LanguageUtils.getLocale's system-locale branch.
        return sp().getString("language", "");
    }

    public static void setLanguageLocal(String lang) {
        sp().edit().putString("language", lang).apply();
    }

    /**
     * Callers choose the key, so this store shares one namespace with the named keys such as
     * "audio".
     */
    public static boolean getStoreBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setStoreBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean hasAudio() {
        return sp().getBoolean("audio", true);
    }

    public static void setHasAudio(boolean audio) {
        sp().edit().putBoolean("audio", audio).apply();
    }

    public static boolean showLine() {
        return sp().getBoolean("show_line", false);
    }

    public static void setShowLine(boolean show) {
        sp().edit().putBoolean("show_line", show).apply();
    }

    /**
     * No named setter exists; setStoreBoolean("save_file", …) is the way to change the true
     * default.
     */
    public static boolean getSaveFile() {
        return sp().getBoolean("save_file", true);
    }

    public static boolean getImmediatelyCloud() {
        return sp().getBoolean("immediately_cloud", false);
    }

    public static void setImmediatelyCloud(boolean cloud) {
        sp().edit().putBoolean("immediately_cloud", cloud).apply();
    }

    /** The /24 prefixes of the addresses the Wi-Fi scanner was last found on. */
    public static Set<String> getLastIps() {
        return new HashSet<>(sp().getStringSet("last_ips", new HashSet<>()));
    }

    /** The Wi-Fi scanner's own address ("host" or "host:port"), used where no address is given. */
    public static String getDeviceIp() {
        return sp().getString("device_ip", "192.168.179.1");
    }

    public static Set<String> getOMEScanObj() {
        return getSet("ome_scan_obj");
    }

    public static void setOMEScanObj(String name) {
        addToSet("ome_scan_obj", name);
    }

    public static void setOMEScanObjAll(Set<String> names) {
        // Stores a copy, so later changes to the caller's set are not saved.
        sp().edit().putStringSet("ome_scan_obj", new HashSet<>(names)).apply();
    }

    /** Removes the name; true when it was there. */
    public static boolean delOMEScanObj(String name) {
        return removeFromSet("ome_scan_obj", name);
    }

    public static Set<String> getSensorProScanObj() {
        return getSet("sensor_pro_scan_obj");
    }

    public static void setSensorProScanObj(String name) {
        addToSet("sensor_pro_scan_obj", name);
    }

    public static void setSensorProScanObjAll(Set<String> names) {
        sp().edit().putStringSet("sensor_pro_scan_obj", new HashSet<>(names)).apply();
    }

    public static boolean delSensorProScanObj(String name) {
        return removeFromSet("sensor_pro_scan_obj", name);
    }

    private static Set<String> getSet(String key) {
        // Returns a mutable copy, which is empty when the key is unset, so callers may edit it
        // freely.
        return new HashSet<>(sp().getStringSet(key, new HashSet<>()));
    }

    private static void addToSet(String key, String name) {
        Set<String> set = getSet(key);
        // Adding a name already present leaves the set unchanged but still writes it.
        set.add(name);
        sp().edit().putStringSet(key, set).apply();
    }

    private static boolean removeFromSet(String key, String name) {
        Set<String> set = getSet(key);
        boolean removed = set.remove(name);
        // Writes only on a change. For example, removing "c" from {a, b} returns false and writes
        // nothing.
        if (removed) {
            sp().edit().putStringSet(key, set).apply();
        }
        return removed;
    }
}
