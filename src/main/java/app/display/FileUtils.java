package app.display;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Maps a document, content or file Uri to a local File, or null when no path can be found.
 */
public final class FileUtils {
    public static File getFileFromUri(AppCompatActivity appCompatActivity, Uri uri) {
        // A null activity or Uri yields null instead of throwing.
        if (appCompatActivity == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(appCompatActivity, uri)) {
            // Ids here have the form "volume:path"; only the primary volume is resolved, others
            // end in null.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return new File(Environment.getExternalStorageDirectory() + "/" + split[1]);
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Any failure here returns null; a non-numeric id throws from parseLong and lands
                // in the catch.
                try {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    if (documentId.startsWith("raw:")) {
                        return new File(documentId.replaceFirst("raw:", ""));
                    }
                    Uri withAppendedId = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    final String path = queryDataPath(appCompatActivity, withAppendedId, null, null);
                    if (!TextUtils.isEmpty(path)) {
                        return new File(path);
                    }
                } catch (Exception e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = parts[0];
                // Ids have the form "type:id"; an unknown type leaves the content Uri null.
                Uri contentUri = "image".equals(mediaType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                final String mediaPath = queryDataPath(appCompatActivity, contentUri, "_id=?", new String[]{parts[1]});
                if (!TextUtils.isEmpty(mediaPath)) {
                    return new File(mediaPath);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            final String contentPath = queryDataPath(appCompatActivity, uri, null, null);
            if (!TextUtils.isEmpty(contentPath)) {
                return new File(contentPath);
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return null;
    }

    /**
     * Returns the _data column of the first row, or null when there is no row or the query throws;
     * the cursor is always closed.
     */
    public static String queryDataPath(AppCompatActivity appCompatActivity, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            try {
                cursor = appCompatActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
