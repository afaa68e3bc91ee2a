/*
 * Opens the system details page for this app, using the current top activity to build and start
 * the intent.
 */
package app.scan.process;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.common.ActivityTracker;

/**
 * 打开系统的应用详情设置页。
 * {@code Settings.ACTION_APPLICATION_DETAILS_SETTINGS} + {@code package:<packageName>}。
 */
public final class OpenAppSettingsClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // The clicked view is unused; the top activity must be a FragmentActivity, or this cast
        // throws ClassCastException.
        FragmentActivity activity = (FragmentActivity) ActivityTracker.instance.getTopActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(new StringBuilder("package:").append(activity.getPackageName()).toString()));
        activity.startActivity(intent);
    }
}
