/*
 * Java front end to the native logging library, which the static block loads when the class is
 * initialized. init creates the log directory if it is missing, joins the directory with the file
 * name, and passes the path, size and count limits, destination flags and level to native_init.
 * The initDefault overloads call init with 5 MiB files, a count of 10 and, unless told otherwise,
 * file plus console output at WARN. The message methods and destroy call straight into native
 * code.
 */
package com.garvevo.module.logger;

import java.io.File;

public class Logger {
  private static final String TAG = "Logger";

  static {
    System.loadLibrary("logger");
  }


  private static final String LOG_FILE_NAME = "logger";

  public static native void native_init(String path,
                                        int logFileSize,
                                        int logFileCount,
                                        int print,
                                        LogLevel level);

  public static void init(String path,
                          String logFileName,
                          int logFileSize,
                          int logFileCount,
                          int print,
                          LogLevel level) {
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // A null logFileName falls back to "logger", so a path of "/sdcard/app" gives
    // "/sdcard/app/logger".
    String logPath = logFileName == null ?
        (dir.getAbsolutePath() + "/" + LOG_FILE_NAME) :
        (dir.getAbsolutePath() + "/" + logFileName);
    native_init(logPath, logFileSize, logFileCount, print, level);
  }

  public static void initDefault(String path) {
    // With defaults this passes 5,242,880 bytes, 10 files, destinations 1 | 2 = 3 and
    // LOG_LEVEL_WARN.
    init(path,
        null,
        MAX_FILE_SIZE,
        MAX_FILE_COUNT,
        RV_LOG_DESTINATION_FILE | RV_LOG_DESTINATION_CONSOLE,
        LogLevel.LOG_LEVEL_WARN);
  }

  public static void initDefault(String path,
                                 int print,
                                 LogLevel level) {
    init(path,
        null,
        MAX_FILE_SIZE,
        MAX_FILE_COUNT,
        print,
        level);
  }

  public static void initDefault(String path, String logFileName) {
    init(path,
        logFileName,
        MAX_FILE_SIZE,
        MAX_FILE_COUNT,
        RV_LOG_DESTINATION_FILE | RV_LOG_DESTINATION_CONSOLE,
        LogLevel.LOG_LEVEL_WARN);
  }

  public static void initDefault(String path,
                                 String logFileName,
                                 int print,
                                 LogLevel level) {
    init(path,
        logFileName,
        MAX_FILE_SIZE,
        MAX_FILE_COUNT,
        print,
        level);
  }

  // bytes
  private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;
  private static final int MAX_FILE_COUNT = 10;
  /**
   * Each destination is a separate bit, so several can be combined with OR into the print
   * argument, for example FILE | CONSOLE = 3.
   */
  public static final int RV_LOG_DESTINATION_FILE = 1;
  public static final int RV_LOG_DESTINATION_CONSOLE = 2;
  public static final int RV_LOG_DESTINATION_MSVC = 4;
  public static final int RV_LOG_DESTINATION_XCODE = 8;

  public static native void e(String msg);

  public static native void w(String msg);

  public static native void i(String msg);

  public static native void d(String msg);

  public static native void v(String msg);

  public static native void native_destroy();

  public static void destroy() {
    native_destroy();
  }
}
