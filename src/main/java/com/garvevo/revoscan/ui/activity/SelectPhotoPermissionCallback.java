/*
 * Receives the outcome of the storage permission request made by SelectPhotoResultCallback. A
 * grant runs the picker action it was given, and a denial does nothing. The tips hook shows the
 * no-storage dialog, whose positive button opens this app's system settings page and whose
 * negative button does nothing.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.PermissionUtil;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import kotlin.jvm.functions.Function0;

final class SelectPhotoPermissionCallback extends PermissionUtil.PermissionCallback {
    final Function0 selectPhoto;
    final FeedbackActivity activity;

    SelectPhotoPermissionCallback(Function0 function0, FeedbackActivity feedbackActivity) {
        this.selectPhoto = function0;
        this.activity = feedbackActivity;
    }

    @Override
    public void onSuccess(String[] result) {
        this.selectPhoto.invoke();
    }

    /**
     * Denial is silent, so the user simply stays on the feedback screen without a picker.
     */
    @Override
    public void onFail(String[] result) {
    }

    @Override
    public void showPermissionTipsDialog(BaseActivity baseActivity) {
        DialogUtil.INSTANCE.showNoStoragePermissionDialog(this.activity,
            view -> onPositiveClick(this.activity, view),
            view -> onNegativeClick(view)
        );
    }

    static void onPositiveClick(FeedbackActivity activity, View view) {
        // open this app's system settings page
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" uri scopes the details page to this app's own package name.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    static void onNegativeClick(View view) {
    }

}
