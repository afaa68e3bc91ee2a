/*
 * Decides once, at construction, whether data collection is enabled for one app ID. A stored
 * preference wins; otherwise the manifest metadata flag is used; if neither exists, or the package
 * lookup fails, the setting is true. The publisher is only stored.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

/**
 * 数据收集设置
 */
public final class DataCollectionSettings {
    public final Publisher callback;
    public boolean dataCollectionEnabled;

    public DataCollectionSettings(Context context, String appID, Publisher callback) {
        // Device-protected storage can be read before the user unlocks the device; when the compat
        // call returns null the plain context is used instead.
        Context deviceContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (deviceContext == null) deviceContext = context;
        // Each app ID gets its own preferences file; mode 0 makes it private to this app.
        SharedPreferences sharedPreferences = deviceContext.getSharedPreferences("com.google.firebase.common.prefs:" + appID, 0);
        this.callback = callback;
        // 判断是否存在 key: "firebase_data_collection_default_enabled"
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            // The default true is never used here, since contains() already confirmed the key.
            this.dataCollectionEnabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
            return;
        }

        // 没有在 SharePreferences 中找到，所以只能去 ApplicationInfo 中找
        boolean booleanValue = true;
        try {
            // 获得包管理器
            PackageManager packageManager = deviceContext.getPackageManager();
            if (packageManager != null) {
                // 获得该app详细信息
                ApplicationInfo appInfo = packageManager.getApplicationInfo(deviceContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    BaseBundle bundle = appInfo.metaData;
                    if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                        booleanValue = appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        this.dataCollectionEnabled = booleanValue;
    }

}
