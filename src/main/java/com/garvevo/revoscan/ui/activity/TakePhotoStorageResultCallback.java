/*
 * Answers the tip dialog shown before taking a photo below API 33: true requests external storage
 * and camera together with TakePhotoStorageCallback, and false ends the flow without opening the
 * camera.
 */
package com.garvevo.revoscan.ui.activity;

import app.common.PermissionUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.scan.util.ScanHelper;

import java.util.ArrayList;

final class TakePhotoStorageResultCallback extends Lambda implements Function1 {
    final Function0 takePhoto;
    final FeedbackActivity activity;

    TakePhotoStorageResultCallback(Function0 function0, FeedbackActivity activity) {
        super(1);
        this.takePhoto = function0;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object value) {
        // Generic entry point: the argument must be a Boolean, so a null fails while unboxing;
        // Unit is returned afterward.
        this.invoke(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean flag) {
        if (flag) {
            PermissionUtil.PermissionType storagePermission = PermissionUtil.PermissionType.EXTERNAL_STORAGE;
            PermissionUtil.PermissionType cameraPermission = PermissionUtil.PermissionType.CAMERA;
            // Storage comes before camera in this request, the reverse of the order listed in the
            // tip dialog.
            ArrayList<PermissionUtil.PermissionType> permissions =
                ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{storagePermission, cameraPermission});
            PermissionUtil.PermissionCallback callback =
                new TakePhotoStorageCallback(this.takePhoto, this.activity);
            PermissionUtil.requestPermissions(permissions, callback);
        }
    }
}
