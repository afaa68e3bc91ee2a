/*
 * Permission callback for exporting a video. When access is granted, it copies the file at
 * videoPath into the public Movies directory under its own name, then sends a media-scan broadcast
 * for the copy. When access is refused, it logs and, if an activity is on top, shows the
 * no-storage-permission dialog with a VideoSettingsClickListener and a no-op listener. Any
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

public final class VideoSaveCallback extends PermissionUtil.PermissionCallback {
    public final String videoPath;
    public final Context context;

    public VideoSaveCallback(BaseApplication application, String videoPath) {
        this.videoPath = videoPath;
        this.context = application;
    }

    @Override
    public final void onFail(String[] permissions) {
        LogUtil.info("存储权限拒绝");
        // With no activity on top, the refusal is only logged.
        Activity topActivity = ActivityTracker.instance.getTopActivity();
        if (topActivity != null) {
            DialogUtil dialogUtil = DialogUtil.INSTANCE;
            dialogUtil.showNoStoragePermissionDialog(topActivity, new VideoSettingsClickListener(topActivity), new VideoDialogNoOpListener());
        }
    }

    @Override
    public final void onSuccess(String[] permissions) {
        StringBuilder sb = new StringBuilder("videoPath: ");
        LogUtil.info(sb.append(this.videoPath).toString());
        try {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File sourceFile = new File(this.videoPath);
            // The copy keeps the source name, so /any/dir/scan.mp4 becomes Movies/scan.mp4. An
            // existing file of that name is truncated and overwritten.
            File targetFile = new File(externalStoragePublicDirectory.getAbsolutePath() + "/" + sourceFile.getName());
            // The input is opened first. If the output cannot be opened, the input is closed and
            // the exception is rethrown to the outer catch.
            FileInputStream inputStream = new FileInputStream(this.videoPath);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(targetFile);
            } catch (Exception ex) {
                inputStream.close();
                throw ex;
            }
            MediaSaver.copyStream(inputStream, outputStream);
            // The scan request makes the media store index the new copy.
            this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(targetFile)));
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
