package app.display;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;

/**
 * Photo taking and picking for a screen: keeps the paths and uris of the photo in progress (the
 * screen's onActivityResult fills them in) and hands each finished photo to the callback. With
 * needCrop set, a photo goes through the system crop first (request 10003).
 */
public final class ImageSaveHost {

    public interface SaveCallback {
        void onPhotoSelected(File file, Uri uri);
    }

    public final AppCompatActivity activity;
    public final SaveCallback callback;
    public boolean needCrop;
    public String photoPath;
    public File photoFile;
    public File cropFile;
    public Uri resultUri;
    public Uri captureUri;

    public ImageSaveHost(AppCompatActivity activity, SaveCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A new file path under PathConfig.PATH_RV_IMAGE named by the current time, e.g.
     * ".../rvImage/1700000000000.jpg".
     */
    public static String createImagePath(String ext) {
        return PathConfig.PATH_RV_IMAGE + System.currentTimeMillis() + "." + ext;
    }

    public static String createOutputPath(String ext) {
        return createImagePath(ext);
    }

    public void cropImage(File source, File output) {
        // The crop app gets both files through the app's FileProvider (a file uri handed to
        // another app throws); the output uri also rides in the clip data, which the grants cover.
        String authority = activity.getPackageName() + ".fileprovider";
        Uri outputUri = FileProvider.getUriForFile(activity, authority, output);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(activity, authority, source), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("output", outputUri);
        intent.setClipData(ClipData.newRawUri("output", outputUri));
        activity.startActivityForResult(intent, 10003);
    }

    /**
     * A picked image that is a readable file now: cropped first when needCrop is set, else handed
     * to the callback.
     */
    public void handlePickedImage(File file) {
        photoFile = file;
        if (needCrop) {
            cropFile = new File(createImagePath("jpg"));
            resultUri = Uri.fromFile(cropFile);
            cropImage(file, cropFile);
            return;
        }
        resultUri = Uri.fromFile(file);
        if (callback != null) {
            callback.onPhotoSelected(file, resultUri);
        }
    }

    /**
     * The copy ImageSaver made of a picked image.
     */
    public void onImageSaved(File file) {
        handlePickedImage(file);
    }
}
