/*
 * Builds every app directory path in init from the external files directory and stores it in a
 * static field; the fields hold empty strings until init runs. All paths derive from PATH_MAIN, so
 * it is set first, and PATH_CAMERA_SDK_LOG depends on PATH_LOG. init then prunes the temp
 * directory.
 */
package com.garvevo.revoscan.comm;

import android.content.Context;

import java.io.File;

import app.common.LogUtil;
import app.display.FileUtils;

/** 在 {@link #init(Context)} 中计算并缓存应用使用的目录路径。 */
public class PathConfig {
    public static String PATH_MAIN = "";

    public static String PATH_MAIN_PROJECT = "";

    public static String PATH_V5_MAIN_PROJECT = "";

    public static String PATH_V4_MAIN_PROJECT = "";

    public static String PATH_LOG = "";

    public static String PATH_MAIN_PARAM = "";

    public static String PATH_TEMP_FILE = "";

    public static String PATH_CAMERA_SDK_LOG = "";

    public static String PATH_RV_IMAGE = "";

    private static void deleteUnusedFiles() {
        File tempFile = new File(PATH_TEMP_FILE);
        File[] files = tempFile.listFiles();
        if (files != null){
            int fileNum = files.length;
            // The directory is cleared only when it has more than five entries: six files empty
            // it, five are left alone. A missing directory makes listFiles return null, which
            // skips this step.
            if (fileNum > 5) {
                FileUtils.clearDirectory(tempFile);
                LogUtil.info("deleteUnusedFiles, file count:" + files.length);
            }
        }
    }

    public static void init(Context ctx) {
        PATH_MAIN = ctx.getExternalFilesDir(null).getAbsolutePath() + "/RevoScan/";
        PATH_MAIN_PARAM = PATH_MAIN + "param/";

        PATH_MAIN_PROJECT = PATH_MAIN + "project6/";

        PATH_V5_MAIN_PROJECT = PATH_MAIN + "project/";
        PATH_V4_MAIN_PROJECT = PATH_MAIN + "data/";

        PATH_LOG = PATH_MAIN + "log/";

        PATH_TEMP_FILE = PATH_MAIN + "tempFile/";

        PATH_RV_IMAGE = PATH_MAIN + "rvImage/";

        PATH_CAMERA_SDK_LOG = PATH_LOG + "sdkLog.txt";

        deleteUnusedFiles();
    }

}
