/*
 * Decides whether an interrupted scan may resume. In point mode it compares point counts;
 * otherwise it compares available system memory with the byte figures stored in a JSON profile in
 * the project's cache directory. It also tells whether a project belongs to the group named
 * GlobalMarkerLibrary.
 */
package app.core;

import com.garvevo.revoscan.App;
import com.garvevo.revoscan.bean.ProjectGroupInfo;

import app.common.LogUtil;
import app.display.MemoryMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * 扫描恢复检查类
 */
public final class ScanResumeChecker {
    public static final ScanResumeChecker INSTANCE = new ScanResumeChecker();

    /**
     * 判断是否可以去恢复扫描 (当前扫描点数小于最大扫描数，或者数据的存储大小小于系统可用内存, 并保留至少10%系统可用内存)
     * @param context 上下文
     * @param snName 扫描项目名
     * @param pointMode 是否按点数约束判断
     * @param currentPoints 当前已扫点数
     * @param maxPoints 点数上限
     * @return boolean true可以去恢复扫描 false不能恢复扫描
     */
    public static boolean canResumeScan(android.content.Context context, String snName, boolean pointMode,
                                        int currentPoints, int maxPoints) {
        // In point mode memory is not checked at all.
        if (pointMode) {
            return currentPoints < maxPoints;
        }
        long[] sizeArr = new long[1];
        long[] reserveBytesArr = new long[1];
        // snName is used as the project directory for the profile path. The profile is read before
        // any context is needed.
        boolean exist = readResumeProfile(snName, sizeArr, reserveBytesArr);
        android.content.Context appCtx = context;
        if (appCtx == null) {
            // Falls back to App.currentInstance when the caller passes no context.
            appCtx = App.currentInstance;
        }
        if (appCtx == null) {
            LogUtil.warn("[RESUMEMEM] canContinueScan no Context");
            return false;
        }
        long availMem = MemoryMonitor.getSystemMemoryInfo(appCtx).availMem;
        long fileBytes = sizeArr[0];
        long dataBytes = reserveBytesArr[0];
        // A project with no readable profile is always allowed to resume.
        if (!exist) {
            LogUtil.info("[RESUMEMEM] canResume noProfile allow available=" + (availMem / 1048576) + "MB");
            return true;
        }
        long totalBytes = fileBytes + dataBytes;//数据总大小
        // A profile whose two figures sum to zero also allows resuming.
        if (totalBytes == 0L) return true;
        // The reserve is the larger of 200 MB and 10% of available memory. With 1024 MB available,
        // 10% is 102.4 MB, so 200 MB is reserved and at most 824 MB may be needed. With 4096 MB
        // available, 409.6 MB is reserved.
        long reserveBytes = Math.max(200 * 1048576L, (long) (availMem * 0.10));
        boolean ok = availMem >= totalBytes + reserveBytes;
        LogUtil.info("[RESUMEMEM] canResume available=" + availMem
                + " need=" + totalBytes + " reserve=" + reserveBytes + " ok=" + (ok ? 1 : 0));
        return ok;
    }

    /**
     * False for a null or empty name, or for a project with no group. The group name must match
     * exactly.
     */
    public static boolean isGlobalMarkerProject(String s) {
        if (s == null || s.length() == 0) return false;
        ProjectGroupInfo groupInfo = ProjectGroupManager.INSTANCE.findGroupOfProject(s);
        return groupInfo != null && kotlin.jvm.internal.Intrinsics.areEqual(groupInfo.getGroupName(), "GlobalMarkerLibrary");
    }

    /**
     * The memory profile a scan session leaves for its project, in the project's cache
     * directory; null without a project directory.
     */
    public static String getResumeProfilePath(String projectDir) {
        if (projectDir == null || projectDir.isEmpty()) return null;
        return new File(new File(projectDir, "cache"), "resume_profile.json").getPath();
    }

    /**
     * Reads the profile's peakUsedDeltaBytes into peak[0] and resumeExtraBytes into extra[0];
     * false when the project has no readable profile.
     */
    public static boolean readResumeProfile(String projectDir, long[] peak, long[] extra) {
        String path = getResumeProfilePath(projectDir);
        if (path == null || !new File(path).isFile()) return false;
        try {
            JSONObject json = new JSONObject(FilesKt.readText(new File(path), Charsets.UTF_8));
            // Missing keys read as 0, so a profile with neither key counts as needing nothing.
            peak[0] = json.optLong("peakUsedDeltaBytes", 0L);
            extra[0] = json.optLong("resumeExtraBytes", 0L);
            return true;
        } catch (JSONException e) {
            LogUtil.warn("[RESUMEMEM] unreadable profile " + path);
            return false;
        }
    }
}
