/*
 * Copies a finished image or video file into the shared gallery and finds a project's preview
 * image. On Android 10 and later, both save methods insert a MediaStore row, open an output stream
 * on it and copy the file through copyStream, removing the row if anything throws. On older
 * versions they only request external-storage permission and pass the path to a photo or video
 * callback. getPreviewPath gets the project folder from NewCameraMgr and looks for a preview file
 * there.
 */
package app.display;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;
import app.common.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class MediaSaver {

    public static void saveImageToGallery(String modelCapturePath) {

        Context context;
        // A missing source file ends the call with nothing logged and no permission request.
        if (!FileUtils.fileExists(modelCapturePath)) return;
        String filePath = modelCapturePath;//图片所在路径全名

        // Below Android 10 no copy is done here; the path travels with the permission request to
        // PhotoSaveCallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//10以下
            Log.e("modelCapturePath: ", modelCapturePath);
            PermissionUtil.requestPermissions(
                    Arrays.asList(PermissionUtil.PermissionType.EXTERNAL_STORAGE),
                    new PhotoSaveCallback(BaseApplication.instance, modelCapturePath));
        }
        else {//10及以上
            Log.e("modelCapturePath: ", modelCapturePath);
            context = BaseApplication.instance;
            // The display name is the current time in the yyyyMMdd_HHmmss pattern with no
            // extension, so two saves in the same second request the same name.
            String fileName = String.format("%s", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
            LogUtil.info("文件名字 >>> " + fileName + ", " + filePath);
            FileInputStream is;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // The MIME type comes from the lowercased path: a path ending in .JPG or .jpeg gives
            // image/jpeg, while any other ending, such as .png or .webp, is labelled image/png.
            values.put(MediaStore.Images.Media.MIME_TYPE, filePath.toLowerCase().matches(".*\\.jpe?g$") ? "image/jpeg" : "image/png");
            // RELATIVE_PATH places the image under the shared Pictures folder; this column exists
            // only from Android 10 on.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = context.getContentResolver();

            Uri insertUri = null;
            OutputStream os = null;
            try {
                insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (!TextUtils.isEmpty(insertUri.toString())) {

                    os = resolver.openOutputStream(insertUri);
                    is = new FileInputStream(filePath);//图片所在路径全名
                    copyStream(is, os);
                    LogUtil.info("保存成功！");
                }
                else
                    LogUtil.warn("保存失败！" );
            } catch (Exception e) {
                e.printStackTrace();
                // Removing the inserted row on failure keeps an empty or partial entry out of the
                // gallery.
                if (insertUri != null) {
                    resolver.delete(insertUri, null, null);
                }
            } finally {
                // copyStream already closes both streams; this close matters when an exception
                // came before copyStream ran.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void saveVideoToGallery(String modelCapturePath){

        Context context;
        if(!FileUtils.fileExists(modelCapturePath))
            return;
        String filePath = modelCapturePath;//视频所在路径全名

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) //10以下
        {
            PermissionUtil.requestPermissions( Arrays.asList(PermissionUtil.PermissionType.EXTERNAL_STORAGE),
                            new VideoSaveCallback(BaseApplication.instance, modelCapturePath));
        }
        else{//10及以上
            context = BaseApplication.instance;
            File file = new File(filePath);
            LogUtil.info("文件名字 >>> "+ file.getName() + ", " + filePath);
            FileInputStream is;

            // 准备要保存的视频的信息
            ContentValues values = new ContentValues();
            // Unlike images, videos keep the source file's own name and get no RELATIVE_PATH, so
            // MediaStore puts them in its default video location.
            values.put(MediaStore.Video.Media.TITLE, file.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4"); // 视频的mime类型
            // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds,
            // hence the division by 1000; all three come from the file's modification time.
            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified()); // 时间戳
            values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.Video.Media.SIZE, file.length());

            ContentResolver resolver = context.getContentResolver();

            Uri insertUri = null;
            OutputStream os = null;
            try {
                insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                LogUtil.info("uri " + insertUri);

                if (!TextUtils.isEmpty(insertUri.toString())) {

                    os = resolver.openOutputStream(insertUri);
                    is = new FileInputStream(filePath);//视频所在路径全名
                    copyStream(is, os);
                    LogUtil.info("保存成功！");
                }
                else
                    LogUtil.warn("保存失败！" );
            } catch (Exception e) {
                e.printStackTrace();
                if (insertUri != null) {
                    resolver.delete(insertUri, null, null);
                }
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Returns the absolute path of preview.png in the project folder, else that of preview.jpg,
     * else null; for a project path /p/proj it checks /p/proj/preview.png first.
     */
    public static String getPreviewPath(String projectName){
        File previewFile;
        String markerString = "/preview";
        String previewFileStringPng, previewFileStringJpg;
        String res = null;

        String projectPath = NewCameraMgr.getInstance().getProjectPath(projectName);
        previewFile = new File(projectPath);

        previewFileStringPng = previewFile.getAbsolutePath() + markerString + ".png";
        previewFileStringJpg = previewFile.getAbsolutePath() + markerString + ".jpg";

        previewFile = new File(previewFileStringPng);
        if(previewFile.exists())
        {
            res = previewFile.getAbsolutePath();
        }
        else
        {
            previewFile = new File(previewFileStringJpg);
            if(previewFile.exists()){
                res = previewFile.getAbsolutePath();
            }
        }
        return res;
    }
    /**
     * Copies in 2048-byte chunks until read reports end of stream, then closes both streams
     * whether or not the copy succeeded, so callers must not use either stream afterwards.
     */
    public static void copyStream(FileInputStream is, OutputStream os) {
        byte[] bytes = new byte[2048];
        int len = 0;
        try {
            while ((len = is.read(bytes)) > 0) {
                os.write(bytes, 0, len);
            }
        } catch (Exception e) {
            // A read or write error is only printed; the copy stops there and the target keeps
            // whatever bytes were already written.
            e.printStackTrace();
        }
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
