/*
 * Routes debug, info, warn and error messages either to a pluggable LogSink or to
 * android.util.Log. Each message is first prefixed with the calling thread id and source position
 * found by getCallerInfo. When a sink is set it receives only the message, so the tag built in
 * each method is used only on the Log path.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;

/**
 * 日志的管理类
 */
@SuppressWarnings("unused")
public final class LogUtil {

    public static void debug(String msg) {
        debug("", msg);
    }


    /**
     * D是debug的缩写，debug信息
     */
    public static void debug(String TAG, String msg) {
        // Tags become "LogUtil-" plus the given tag: debug(msg) passes "", giving "LogUtil-",
        // while info(msg) passes "LogUtil", giving "LogUtil-LogUtil".
        TAG = "LogUtil" + "-" + TAG;
        msg = getCallerInfo() + msg;
        if (sink != null) {
            sink.debug(msg);
        } else {
            Log.d(TAG, msg);
        }
        // 确保 LogState 已初始化
        LinkedList pendingLogs = LogState.pendingLogs;
    }

    public static void info() {
        info("", "");
    }

    /**
     * I是info的缩写，记录一般info信息
     */
    public static void info(String msg) {
        info("LogUtil", msg);
    }


    public static void info(String TAG, String msg) {
        TAG = "LogUtil" + "-" + TAG;
        msg = getCallerInfo() + msg;
        if (sink != null) {
            sink.info(msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        warn("", msg);
    }

    /**
     * W是warn的缩写，记录一般warn信息
     */
    public static void warn(String TAG, String msg) {
        TAG = "LogUtil" + "-" + TAG;
        msg = getCallerInfo() + msg;
        if (sink != null) {
            sink.warn(msg);
        } else {
            Log.w(TAG, msg);
        }
        // 确保 LogState 已初始化
        LinkedList pendingLogs = LogState.pendingLogs;
    }

    public static void error(String msg) {
        msg = getCallerInfo() + msg;
        if (sink != null) {
            sink.error(msg);
        } else {
            // Unlike the other levels, error takes no tag and logs under "LogUtil".
            Log.e("LogUtil", msg);
        }
        // 确保 LogState 已初始化
        LinkedList pendingLogs = LogState.pendingLogs;
    }

    /**
     * Hands the pending logs to LogState.flushTask on the main thread.
     */
    public static void flush() {
        // flushTask runs later on the main thread's looper, not on the caller's thread.
        LogState.mainHandler.post(LogState.flushTask);
    }

    public interface LogSink {
        void debug(String msg);

        void info(String msg);

        void warn(String msg);

        void error(String msg);
    }

    public static LogSink sink;

    /**
     * 待输出的日志
     */
    public static final class LogState {

        public static LinkedList pendingLogs = new LinkedList<>();
        /**
         * Bound to the main looper explicitly, so LogState can be initialized from any thread.
         */
        public static Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Runnable flushTask = new Runnable() {
            @Override
            public void run() {
                LinkedList logs = pendingLogs;
            }
        };
    }

    public static String getCallerInfo() {
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        if (stes == null) {
            return "";
        }
        // Native frames and frames of Thread and LogUtil are skipped, which drops the frames of
        // the stack query itself. The first remaining frame is the code that called LogUtil,
        // giving for example "[12: MainActivity.java : 40 : onCreate]---". A call made through
        // CrashHandler reports CrashHandler's own frame.
        for (StackTraceElement ste : stes) {
            if (ste.isNativeMethod()) {
                continue;
            }
            if (ste.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (ste.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getId() + ": " + ste.getFileName() + " : " + ste.getLineNumber() + " : " + ste.getMethodName() + "]---";
        }
        return "";
    }
}
