/*
 * Handles the CAMERA-only request that TakePhotoResultCallback makes on API 33 and up. A grant
 * runs the camera action. A denial shows the no-camera dialog, whose positive button opens this
 * app's settings page and whose negative button does nothing.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.PermissionUtil;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import kotlin.jvm.functions.Function0;

final class TakePhotoPermissionCallback extends PermissionUtil.PermissionCallback {
    final Function0 takePhoto;
    final FeedbackActivity activity;

    TakePhotoPermissionCallback(Function0 function0, FeedbackActivity feedbackActivity) {
        this.takePhoto = function0;
        this.activity = feedbackActivity;
    }

    @Override
    public void onSuccess(String[] strArr) {
        this.takePhoto.invoke();
    }

    /**
     * The denial dialog is shown here in onFail, which is why the tips hook at the end is left
     * empty.
     */
    @Override
    public void onFail(String[] strArr) {
        DialogUtil.INSTANCE.showNoCameraPermissionDialog(this.activity,
            view -> onPositiveClick(this.activity, view),
            view -> onNegativeClick(view)
        );
    }

    static void onPositiveClick(FeedbackActivity activity, View view) {
        // open this app's system settings page
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" uri scopes the application details page to this app's own package name.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    static void onNegativeClick(View view) {
    }

    @Override
    public void showPermissionTipsDialog(BaseActivity baseActivity) {
    }
}
