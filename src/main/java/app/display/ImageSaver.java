/*
 * Copies the content behind a content Uri into a newly created file and reports that file to its
 * host. run blocks for the whole stream copy and uses the host's activity to reach the content
 * resolver. It hands the file back through Activity.runOnUiThread, and host.onImageSaved is called
 * only when the copy finished without an exception.
 */
package app.display;

import android.app.Activity;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImageSaver implements Runnable {
    public final ImageSaveHost host;
    public final Uri uri;

    public ImageSaver(ImageSaveHost host, Uri uri) {
        this.host = host;
        this.uri = uri;
    }

    @Override
    public void run() {
        File file = null;
        Uri uri2 = this.uri;
        Activity hostActivity = this.host.activity;
        if (uri2 != null && hostActivity != null) {
            String mimeType = hostActivity.getContentResolver().getType(uri2);
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // The extension comes from the content's MIME type. When no extension maps to that
            // type, the file falls back to jpg.
            String ext = extensionFromMimeType == null ? "jpg" : extensionFromMimeType;
            String createOutputPath = ImageSaveHost.createOutputPath(ext);
            file = new File(createOutputPath);
            File parent = file.getParentFile();
            // Missing parent directories are created first, because FileOutputStream cannot create
            // a file in a folder that does not exist.
            if (parent != null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            // Both streams close automatically. The copy moves 8 KB chunks until read returns -1.
            try (InputStream openInputStream = this.host.activity.getContentResolver().openInputStream(uri2);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                if (openInputStream != null) {
                    byte[] bArr = new byte[8192];
                    while (true) {
                        int read = openInputStream.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                } else {
                    // Nothing could be read, so no saved file is reported
                    file = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening or copying drops the file reference, so the host is
                // never notified.
                file = null;
            }
        }
        if (file != null) {
            // The activity is read again after the copy rather than reusing the earlier local
            // value.
            Activity activity = this.host.activity;
            if (activity != null) {
                File savedFile = file;
                activity.runOnUiThread(() -> notifySaved(this, savedFile));
            }
        }
    }

    private static void notifySaved(ImageSaver saver, File file) {
        saver.host.onImageSaved(file);
    }
}
