/*
 * Sends an existing file to another app through the system chooser, passing a content uri from the
 * app's FileProvider in place of the path and granting the receiver read access.
 */
package app.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file to the system share sheet through the app's FileProvider
 * (authority: package name + ".fileprovider").
 */
public final class FileShare {

    public static void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        // A missing file is skipped with no feedback to the caller.
        if (!file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(filePath.endsWith(".zip") ? "application/zip" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
