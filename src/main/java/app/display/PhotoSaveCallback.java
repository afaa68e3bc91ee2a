/*
 * Permission callback for exporting an image. When access is granted, it copies the file at
 * imagePath into the public Pictures directory under a timestamped name, then sends a media-scan
 * broadcast for the copy. When access is refused, it logs and, if an activity is on top, shows the
 * no-storage-permission dialog with a PhotoSettingsClickListener and a no-op listener. Any
 * exception during the copy is printed and the broadcast is skipped.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.PermissionUtil;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoSaveCallback extends PermissionUtil.PermissionCallback {
    public final String imagePath;
    public final Context context;

    public PhotoSaveCallback(BaseApplication application, String imagePath) {
        this.imagePath = imagePath;
        this.context = application;
    }

    @Override
    public final void onFail(String[] permissions) {
        LogUtil.info("存储权限拒绝");
        // With no activity on top, the refusal is only logged.
        Activity topActivity = ActivityTracker.instance.getTopActivity();
        if (topActivity != null) {
            DialogUtil dialogUtil = DialogUtil.INSTANCE;
            dialogUtil.showNoStoragePermissionDialog(topActivity, new PhotoSettingsClickListener(topActivity), new PhotoDialogNoOpListener());
        }
    }

    @Override
    public final void onSuccess(String[] permissions) {
        StringBuilder sb = new StringBuilder("imgPath: ");
        LogUtil.info(sb.append(this.imagePath).toString());
        try {
            // Lower-casing before the match means a path ending in .JPEG still gets .jpg. Any
            // other source, such as .webp, gets a .png name, although the bytes are copied
            // unchanged.
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Names the copy yyyyMMdd_HHmmss.png (.jpg for a JPEG), so two saves within the same
            // second write to the same file and the second overwrites the first.
            File file = new File(externalStoragePublicDirectory.getAbsolutePath() + "/" + String.format("%s.%s", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), this.imagePath.toLowerCase().matches(".*\\.jpe?g$") ? "jpg" : "png"));
            // The input is opened first. If the output cannot be opened, the input is closed
            // before the exception is rethrown to the outer catch.
            FileInputStream in = new FileInputStream(this.imagePath);
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (Exception ex) {
                in.close();
                throw ex;
            }
            MediaSaver.copyStream(in, out);
            // The scan request makes the media store index the new copy.
            this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            LogUtil.info("保存成功！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so this callback shows no tips dialog of its own.
     */
    @Override
    public final void showPermissionTipsDialog(BaseActivity baseActivity) {
    }
}
