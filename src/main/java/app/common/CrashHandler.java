/*
 * Handles uncaught exceptions once installed as a thread's handler: it appends a report of package
 * version, Build fields and the full stack trace to a file under logDir, then hands the crash on.
 * uncaughtException first runs collectDeviceInfo, which fills deviceInfo, and then
 * saveCrashInfo2File, which formats deviceInfo and the trace and writes them. context and logDir
 * must be set before a crash arrives. defaultHandler holds the handler to call afterwards; when it
 * is null the process is killed after a pause.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * CrashHandler 手机软件抛了未捕获的异常保存到本地
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public String logDir;
    public Context context;

    /**
     * 处理完成后转交的UncaughtException处理类
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * CrashHandler实例
     */
    public static CrashHandler instance = new CrashHandler();

    /**
     * 保存手机版本信息和其他的属性
     */
    public HashMap deviceInfo = new HashMap();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.info("---uncaughtException---");
        if (ex != null) {
            // Device info is gathered at crash time; keys from earlier crashes stay in the map and
            // are overwritten by name.
            collectDeviceInfo();
            saveCrashInfo2File(ex);
        }
        // When a previous handler is set, it gets the same thread and exception after the report
        // is written and decides how the process ends.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo() {
        try {
            // context is used without a null check, so it must be set before a crash is handled.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Reads every field declared on Build by reflection; a field that fails to read or holds
        // null throws inside the try and is logged and skipped, so the rest are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private String saveCrashInfo2File(Throwable ex) {
        LogUtil.info("---saveCrashInfo2File---"+ex.getMessage());
        Log.e("CrashHandler","------1" +ex.getMessage());
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; no part is zero-padded, so minute 7 prints
        // as 7 rather than 07.
        String time = "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append("************************************************" + time
                + "****************************************\r\n");
        sb.append("\r\n");
        // The raw map is cast to String entries, which holds because collectDeviceInfo stores only
        // String keys and values.
        for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) deviceInfo.entrySet())) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable t = ex;
        // Walks the cause chain, printing each Throwable's trace in turn until getCause returns
        // null.
        do {
            t.printStackTrace(printWriter);
            t = t.getCause();
        } while (t != null);
        printWriter.close();
        sb.append(writer.toString());
        try {
            String state = Environment.getExternalStorageState();
            // Nothing is written unless external storage reports MEDIA_MOUNTED; otherwise the
            // method returns null.
            if (state.equals(Environment.MEDIA_MOUNTED)) {//sd卡存在
                String path = logDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    Log.e("CrashHandler", "mkdirs : " + mkdirs);
                }
                String fileName = "error";
                // The path is plain concatenation, so logDir needs a trailing separator: "/logs/"
                // gives "/logs/error", while "/logs" gives "/logserror".
                File logFile = new File(path + fileName);
                if (!logFile.exists()) {
                    boolean newFile = logFile.createNewFile();
                    Log.e("CrashHandler", "createNewFile: " + newFile);
                }
                // Opened in append mode, so each crash adds a block after earlier reports; the
                // finally block closes the writer even if the write throws.
                FileWriter fileWriter = new FileWriter(logFile, true);
                try {
                    fileWriter.write(sb.toString());
                    Log.e("CrashHandler", "-----2" + logDir);
                } finally {
                    fileWriter.close();
                }
                Log.e("CrashHandler", "-----2" + logDir);
                LogUtil.error(sb.toString());
                Log.e("CrashHandler", "log_path : " + logFile.getAbsolutePath());
                LogUtil.info("---message---" + sb.toString());
                return path + fileName;
            } else {
                LogUtil.info("---MEDIA_MOUNTED---" + false);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any storage or IO failure is printed and the method returns null instead of a path.
        return null;
    }
}
