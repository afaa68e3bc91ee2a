/*
 * Reads the app's version name from the package manager, using the application instance both for
 * the manager and for its own package name.
 */
package app.display;

import android.content.pm.PackageManager;

import com.garvevo.common.BaseApplication;

public final class AppVersion {
    public static String getVersionName() {
        PackageManager packageManager = BaseApplication.instance.getPackageManager();
        try {
            return packageManager.getPackageInfo(BaseApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields an empty string instead of an exception.
            return "";
        }
    }
}
