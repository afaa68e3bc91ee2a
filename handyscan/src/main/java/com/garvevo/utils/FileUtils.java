package com.garvevo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the scan app.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. A missing path is left alone. */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Copies a file over any file at the target; 0 when done, -1 when the source can't be read. */
    public static int copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
            return 0;
        } catch (IOException e) {
            Logger.e("FileUtils", "copyFile " + from + ": " + e.getMessage());
            return -1;
        }
    }

    /** Copies one asset file to a path; false when the asset can't be read. */
    public static boolean copyAssetsSingleFile(Context context, String assetName, String to) {
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, to);
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "copyAssetsSingleFile " + assetName + ": " + e.getMessage());
            return false;
        }
    }

    private static void copy(InputStream in, String to) throws IOException {
        File parent = new File(to).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
