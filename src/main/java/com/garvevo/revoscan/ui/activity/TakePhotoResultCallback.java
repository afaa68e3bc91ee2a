/*
 * Answers the tip dialog shown before taking a photo on API 33 and up: true requests CAMERA alone
 * with TakePhotoPermissionCallback, and false ends the flow without opening the camera.
 */
package com.garvevo.revoscan.ui.activity;

import app.common.PermissionUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.scan.util.ScanHelper;

import java.util.ArrayList;

final class TakePhotoResultCallback extends Lambda implements Function1 {
    final Function0 takePhoto;
    final FeedbackActivity activity;

    TakePhotoResultCallback(Function0 function0, FeedbackActivity feedbackActivity) {
        super(1);
        this.takePhoto = function0;
        this.activity = feedbackActivity;
    }

    @Override
    public final Object invoke(Object v) {
        // Generic entry point: the argument must be a Boolean, so a null fails while unboxing;
        // Unit is returned after the typed invoke.
        this.invoke(((Boolean) v).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean flag) {
        if (flag) {
            PermissionUtil.PermissionType permissionType = PermissionUtil.PermissionType.CAMERA;
            ArrayList<PermissionUtil.PermissionType> permissions =
                ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{permissionType});

            PermissionUtil.requestPermissions(permissions, new TakePhotoPermissionCallback(this.takePhoto, this.activity));
        }
    }
}
