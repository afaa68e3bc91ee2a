/*
 * On click, opens the system app-details settings screen for this app by building a package: Uri
 * from the activity's package name. The stored activity is cast to FragmentActivity, so the one
 * passed in must be a FragmentActivity or the click throws ClassCastException.
 */
package app.display;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class PhotoSettingsClickListener implements View.OnClickListener {
    public final Activity activity;

    public PhotoSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity fragmentActivity = (FragmentActivity) this.activity;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        StringBuilder sb = new StringBuilder("package:");
        sb.append(fragmentActivity.getPackageName());
        intent.setData(Uri.parse(sb.toString()));
        fragmentActivity.startActivity(intent);
    }
}
