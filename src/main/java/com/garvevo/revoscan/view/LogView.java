/*
 * Controls an on-screen log panel through one click handler that branches on button ids. The
 * buttons clear the pending log lines, delete the crash log file, start a log-drain task, or
 * switch between the crash-log and live-log displays. Setting a non-empty crash log path, or
 * deleting the file, starts a LogFileReader on a new thread, which reads the lines into
 * crashLogLines.
 */
package com.garvevo.revoscan.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvevo.revoscan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.LogDrainTask;
import app.common.LogUtil;

import app.ui.overlay.LogFileReader;

public class LogView extends RelativeLayout implements View.OnClickListener {
    public String crashLogPath;
    /**
     * The crash log's lines, as LogFileReader last read them.
     */
    public volatile List<String> crashLogLines = new ArrayList<>();
    /**
     * Alternates between 2 and 1 each time the show-crash-log button is clicked.
     */
    public int crashLogMode;
    public boolean showLog;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnClearLog) {
            // Pending lines are cleared while holding the LogState class lock, and then the flush
            // task is posted to the main handler.
            synchronized (LogUtil.LogState.class) {
                LogUtil.LogState.pendingLogs.clear();
                LogUtil.LogState.mainHandler.post(LogUtil.LogState.flushTask);
            }
        } else if (id == R.id.btnDeleteCrashLog) {
            // Without a crash log path there is nothing to delete.
            if (TextUtils.isEmpty(this.crashLogPath)) {
                return;
            }
            File file = new File(this.crashLogPath);
            // Nothing happens when the file no longer exists. After a successful delete attempt
            // the file is read again in the background.
            if (file.exists()) {
                file.delete();
                if (!TextUtils.isEmpty(this.crashLogPath)) {
                    new Thread(new LogFileReader(this)).start();
                }
            }
        } else if (id == R.id.btnGoBottom) {
            throw null;
        } else if (id == R.id.btnGoTop) {
            throw null;
        } else if (id == R.id.btnShowCrashLog) {
            if (this.crashLogMode == 2) {
                this.crashLogMode = 1;
                throw null;
            }
            this.crashLogMode = 2;
            throw null;
        } else if (id == R.id.btnShowLog) {
            // The XOR flips the flag on each click.
            this.showLog ^= true;
            throw null;
        } else if (id == R.id.btnTestPrint) {
            // The drain task runs on its own thread, off the UI thread.
            new Thread(new LogDrainTask()).start();
        }
    }

    public void setCrashLogPath(String s) {
        this.crashLogPath = s;
        // As after a delete: a set path is read on a background thread.
        if (!TextUtils.isEmpty(s)) {
            new Thread(new LogFileReader(this)).start();
        }
    }

    public void setIsShowLog(boolean show) {
        // Only a real change of state is acted on. Setting the same value again does nothing.
        if (this.showLog != show) {
            this.showLog = show;
            throw null;
        }
    }

    protected LogView() {
        super(null);
    }
}
