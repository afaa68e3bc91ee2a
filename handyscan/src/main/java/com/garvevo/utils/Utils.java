package com.garvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers of the scan app: HTTP requests to the Wi-Fi scanner, dp conversion, zip entries and
 * the YUV frame conversion of the colour camera.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** GETs the URL and returns the reply, or null when the request fails. */
    public static String httpGet(String url) {
        return get(url, 5000);
    }

    /** GETs a short reply (a single value) and returns it trimmed, or null when the request fails. */
    public static String httpGetMini(String url) {
        String reply = get(url, 3000);
        return reply == null ? null : reply.trim();
    }

    private static String get(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Logger.e(TAG, "httpGet " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Adds a file to the zip under the given entry name; a folder adds its files below it. */
    public static void compress(File file, ZipOutputStream out, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    compress(child, out, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

    /** Converts an NV21 (YUV 4:2:0, interleaved VU) frame to an ARGB_8888 bitmap. */
    public static Bitmap YUV_420ByteArray_toRGB8888_Bitmap(byte[] data, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & data[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0 && uvp + 1 < data.length) {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
