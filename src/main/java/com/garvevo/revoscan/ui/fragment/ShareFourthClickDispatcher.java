/*
 * Click listener for a ShareFragment. Kinds 0 and 1 close through static handlers, and any other
 * kind opens the system app details settings screen for this app.
 */
package com.garvevo.revoscan.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ShareFourthClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ShareFragment fragment;

    public ShareFourthClickDispatcher(ShareFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: ShareFragment.onCloseClick(fragment, v); break;
            case 1: ShareFragment.onCloseShareProjectClick(fragment, v); break;
            default:
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                Activity context = fragment.requireActivity();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package: URI with the app's own package name tells the settings screen which
                // app's details to show.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
        }
    }
}
