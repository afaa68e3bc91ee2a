/*
 * Handles clicks from a log panel's buttons, chosen by the clicked view's id. It keeps its state
 * in public fields: the show-log flag, a crash-log mode, the crash-log file path and a volatile
 * list of crash-log lines.
 */
package com.garvevo.common.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvevo.revoscan.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import crashlog.CrashLogDeleter;
import app.common.LogUtil;
import app.common.LogDrainTask;

public class LogView extends RelativeLayout implements View.OnClickListener {

    public boolean isShowLog;
    public int crashLogMode;
    public String crashLogPath;
    public volatile List<String> crashLogLines;



    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnShowLog) {
            isShowLog = !isShowLog;
            throw null;
        } else if (id == R.id.btnClearLog) {
            LinkedList lines = LogUtil.LogState.pendingLogs;
            // 清空日志缓存并通知界面刷新
            synchronized (LogUtil.LogState.class) {
                LogUtil.LogState.pendingLogs.clear();
                LogUtil.LogState.mainHandler.post(LogUtil.LogState.flushTask);
            }
        } else if (id == R.id.btnGoTop) {
            throw null;
        } else if (id == R.id.btnGoBottom) {
            throw null;
        } else if (id == R.id.btnTestPrint) {
            LinkedList lines = LogUtil.LogState.pendingLogs;
            // Runs a LogDrainTask on a new thread, off the click's thread.
            new Thread(new LogDrainTask()).start();
        } else if (id == R.id.btnShowCrashLog) {
            // Flips between 2 and 1; any other value, such as the initial 0, becomes 2.
            crashLogMode = (crashLogMode == 2) ? 1 : 2;
            throw null;
        } else if (id == R.id.btnDeleteCrashLog) {
            // No path set means nothing to delete; the CrashLogDeleter thread starts only when the
            // file existed.
            if (TextUtils.isEmpty(crashLogPath)) {
                return;
            }
            File file = new File(crashLogPath);
            if (file.exists()) {
                file.delete();
                if (!TextUtils.isEmpty(crashLogPath)) {
                    new Thread(new CrashLogDeleter(this)).start();
                }
            }
        }
    }

    public void setCrashLogPath(String path) {
        this.crashLogPath = path;
        TextUtils.isEmpty(crashLogPath);
        throw null;
    }

    public void setIsShowLog(boolean isShow) {
        if (isShowLog != isShow) {
            isShowLog = isShow;
            throw null;
        }
    }

    protected LogView() {
        super(null);
    }

}
