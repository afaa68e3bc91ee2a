/*
 * Answers the permission tip dialog that FeedbackActivity shows before picking a photo below API
 * 33: true requests external storage with SelectPhotoPermissionCallback, and false ends the flow
 * without opening the picker.
 */
package com.garvevo.revoscan.ui.activity;

import app.common.PermissionUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.scan.util.ScanHelper;

import java.util.ArrayList;

final class SelectPhotoResultCallback extends Lambda implements Function1 {
    final Function0 selectPhoto;
    final FeedbackActivity activity;

    SelectPhotoResultCallback(Function0 function0, FeedbackActivity feedbackActivity) {
        super(1);
        this.selectPhoto = function0;
        this.activity = feedbackActivity;
    }

    @Override
    public final Object invoke(Object v) {
        // Generic entry point: the argument must be a Boolean, so a null fails while unboxing and
        // any other type fails the cast; Unit is returned after the typed invoke.
        this.invoke(((Boolean) v).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean flag) {
        if (flag) {
            PermissionUtil.PermissionType permissionType = PermissionUtil.PermissionType.EXTERNAL_STORAGE;
            ArrayList<PermissionUtil.PermissionType> permissions =
                ScanHelper.arrayListOf(new PermissionUtil.PermissionType[]{permissionType});

            PermissionUtil.requestPermissions(permissions, new SelectPhotoPermissionCallback(this.selectPhoto, this.activity));
        }
    }
}
