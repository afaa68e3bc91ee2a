// Stand-in for the "logger" native library behind Logger (a rolling log file writer). Under
// Robolectric this shadow does its work: each line goes to android.util.Log and, once native_init
// has named a file, is appended to that file, which rolls over at logFileSize bytes keeping
// logFileCount files (logger, logger.1, ...).
package com.garvevo.module.logger;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Implements(value = Logger.class, isInAndroidSdk = false)
public class ShadowLogger {
    private static final String TAG = "Logger";

    private static String path;
    private static int fileSize;
    private static int fileCount;
    private static int print = Logger.RV_LOG_DESTINATION_CONSOLE;
    private static LogLevel level = LogLevel.LOG_LEVEL_TRACE;

    @Implementation
    protected static synchronized void native_init(String logPath, int logFileSize, int logFileCount,
                                                   int destinations, LogLevel logLevel) {
        path = logPath;
        fileSize = logFileSize;
        fileCount = logFileCount;
        print = destinations;
        level = logLevel;
    }

    @Implementation
    protected static void e(String msg) {
        write(LogLevel.LOG_LEVEL_ERROR, Log.ERROR, msg);
    }

    @Implementation
    protected static void w(String msg) {
        write(LogLevel.LOG_LEVEL_WARN, Log.WARN, msg);
    }

    @Implementation
    protected static void i(String msg) {
        write(LogLevel.LOG_LEVEL_INFO, Log.INFO, msg);
    }

    @Implementation
    protected static void d(String msg) {
        write(LogLevel.LOG_LEVEL_DEBUG, Log.DEBUG, msg);
    }

    @Implementation
    protected static void v(String msg) {
        write(LogLevel.LOG_LEVEL_TRACE, Log.VERBOSE, msg);
    }

    @Implementation
    protected static synchronized void native_destroy() {
        path = null;
        print = Logger.RV_LOG_DESTINATION_CONSOLE;
        level = LogLevel.LOG_LEVEL_TRACE;
    }

    private static synchronized void write(LogLevel lineLevel, int priority, String msg) {
        if (lineLevel.ordinal() < level.ordinal()) {
            return;
        }
        if ((print & Logger.RV_LOG_DESTINATION_CONSOLE) != 0) {
            Log.println(priority, TAG, String.valueOf(msg));
        }
        if (path == null || (print & Logger.RV_LOG_DESTINATION_FILE) == 0) {
            return;
        }
        File file = new File(path);
        if (fileSize > 0 && file.length() >= fileSize) {
            roll(file);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer out = new FileWriter(file, true)) {
            out.write(time + " [" + lineLevel.name().substring("LOG_LEVEL_".length()) + "] " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
        }
    }

    /** logger.(n-2) becomes logger.(n-1), ..., logger becomes logger.1; the oldest is dropped. */
    private static void roll(File file) {
        for (int n = fileCount - 1; n >= 1; n--) {
            File older = new File(path + (n == 1 ? "" : "." + (n - 1)));
            File newer = new File(path + "." + n);
            newer.delete();
            older.renameTo(newer);
        }
        if (fileCount <= 1) {
            file.delete();
        }
    }
}
