/*
 * Handles the combined storage and camera request made below API 33. A grant runs the camera
 * action; a denial picks one dialog based on which permissions were refused. The positive button
 * of either dialog opens this app's settings page through openAppSettings, and both negative
 * buttons do nothing.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.PermissionUtil;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import kotlin.jvm.functions.Function0;

final class TakePhotoStorageCallback extends PermissionUtil.PermissionCallback {
    final Function0 takePhoto;
    final FeedbackActivity activity;

    TakePhotoStorageCallback(Function0 function0, FeedbackActivity feedbackActivity) {
        this.takePhoto = function0;
        this.activity = feedbackActivity;
    }

    @Override
    public void onSuccess(String[] result) {
        this.takePhoto.invoke();
    }

    @Override
    public void onFail(String[] result) {
        // A null result shows no dialog at all.
        if (result != null) {
            FeedbackActivity feedbackActivity = this.activity;
            int length = result.length;
            int i = 0;
            // The scan stops at the first storage or camera name, so that one decides the dialog;
            // for example {CAMERA, READ_EXTERNAL_STORAGE} shows the no-camera dialog,
            // {WRITE_EXTERNAL_STORAGE, CAMERA} shows the no-storage one, and a list holding
            // neither shows nothing.
            while (i < length) {
                String permission = result[i];
                i++;
                if (permission.equals("android.permission.READ_EXTERNAL_STORAGE") ||
                        permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DialogUtil.INSTANCE.showNoStoragePermissionDialog(feedbackActivity,
                        view -> onPositiveClick(feedbackActivity, view),
                        view -> onNegativeClick(view)
                    );
                    return;
                }
                if (permission.equals("android.permission.CAMERA")) {
                    DialogUtil.INSTANCE.showNoCameraPermissionDialog(feedbackActivity,
                        view -> onSecondPositiveClick(feedbackActivity, view),
                        view -> onSecondNegativeClick(view)
                    );
                    return;
                }
            }
        }
    }

    private static void openAppSettings(FeedbackActivity activity) {
        // Opens the system application details page for this app's package, shared by both
        // dialogs' positive buttons.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    static void onPositiveClick(FeedbackActivity activity, View view) {
        openAppSettings(activity);
    }

    static void onNegativeClick(View view) {
    }

    static void onSecondPositiveClick(FeedbackActivity activity, View view) {
        openAppSettings(activity);
    }

    static void onSecondNegativeClick(View view) {
    }

    @Override
    public void showPermissionTipsDialog(BaseActivity baseActivity) {
    }
}
