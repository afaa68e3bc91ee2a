/*
 * Lists the entries under the V5 project root and imports, through ProjectImporter.importProject,
 * only those named GlobalMarkerLibrary or MiracoLibrary. It logs the elapsed milliseconds at the
 * end.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;

import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;

/**
 * 迁移工程（5）
 * 1. 从5项目到6项目
 */
public final class V5ProjectMigrationTask implements Runnable {

    public final ProjectImporter converter = ProjectImporter.ImporterHolder.INSTANCE;

    @Override
    public final void run() {
        LogUtil.info("adapterAllV5GlobalMarkerAndMiracoModel start");
        long startTime = System.currentTimeMillis();

        // 1.先迁移老版本的，全局标志物和模型
        String oldGzBwId = "GlobalMarkerLibrary";
        String oldMlkId = "MiracoLibrary";
        // listFiles returns null when the path is missing or is not a directory. In that case, and
        // for an empty folder, nothing is imported and only the timing is logged.
        File[] dirs = new File(PathConfig.PATH_V5_MAIN_PROJECT).listFiles();
        if (dirs != null && dirs.length > 0) {
            for (File oldItem : dirs) {
                String projectName = oldItem.getName();
                // Names must match exactly, including case. Any other project folder is skipped.
                if (TextUtils.equals(oldGzBwId, projectName) || TextUtils.equals(oldMlkId, projectName)) {
                    ProjectImporter.importProject(projectName);
                }
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtil.info("adapterAllV5GlobalMarkerAndMiracoModel end, costTime:" + (endTime - startTime));
    }
}
