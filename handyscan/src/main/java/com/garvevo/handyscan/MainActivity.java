/*
 * Base screen that FlashActivity extends. It starts a LogService once per process, launches the
 * other screens from its handler methods and prepares files once storage permission is reported.
 * In permissionOK it copies seven SLAM config assets into the parameter directory, then cleans the
 * data directory on a background thread. Folders named after a task in the local task list keep
 * everything but their cache folder, and every other folder is deleted whole.
 */
package com.garvevo.handyscan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.modellist.ModelListActivity;
import app.display.FileUtils;
import com.garvevo.utils.LogService;
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends BaseActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it stays true for the life of the process and later MainActivity or FlashActivity
     * instances skip starting another LogService.
     */
    static boolean isRegisterLogService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(false == isRegisterLogService)
        {
            LogService logService = new LogService(PathConfig.PATH_MAIN);
            logService.start();
            isRegisterLogService = true;
            Logger.i(TAG,"isRegisterLogService " + isRegisterLogService + " ...");
        }
        Logger.i(TAG,"onCreate ...");
    }

    /**
     * Matches a folder name exactly against each task name, skipping null tasks and null or empty
     * names. A null or empty list returns false, so every folder is then deleted whole.
     */
    private boolean isInTaskList(String path, List<TASK_TABLE> taskList) {
        if (null == taskList || taskList.isEmpty()) return false;
        for (TASK_TABLE task: taskList) {
            if (null == task || null == task.name || task.name.isEmpty()) continue;
            if (task.name.equals(path)) return true;
        }
        return false;
    }

    private void copyCfg() {
        // mkdirs creates the parameter directory so the copies below can create their files;
        // existing files are overwritten.
        new File(PathConfig.PATH_MAIN_PARAM).mkdirs();
        copyAssetsToDst(this, "slam_register_640_400.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_640_400.cfg");
        copyAssetsToDst(this, "slam_register_dark_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_dark_320_200.cfg");
        copyAssetsToDst(this, "slam_register_feature_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_feature_320_200.cfg");
        copyAssetsToDst(this, "slam_register_body_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_body_320_200.cfg");
        copyAssetsToDst(this, "slam_register_face_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_face_320_200.cfg");
        copyAssetsToDst(this, "slam_register_marker_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_marker_320_200.cfg");
        copyAssetsToDst(this, "slam_register_hd_320_200.cfg", PathConfig.PATH_MAIN_PARAM + "slam_register_hd_320_200.cfg");
    }

    @Override
    protected void permissionOK() {
        super.permissionOK();
        //拷贝配置文件
        copyCfg();
        // The deletion runs on its own thread, so permissionOK returns and logs without waiting
        // for it.
        new Thread(() -> {
            //清理数据目录：任务列表中的只删缓存，其余整个删除
            List<TASK_TABLE> taskList = DbflowTaskDao.getLocalNetTask();
            File rootPath = new File(PathConfig.PATH_DATA);
            // File.list returns null when the path is not a readable directory, which skips the
            // cleanup.
            if (rootPath.exists() && null != rootPath.list()) {
                for (String name: rootPath.list()) {
                    // Example: with a task named scan1, folder scan1 loses only scan1/cache, while
                    // folder scan2 is deleted entirely.
                    if (isInTaskList(name, taskList)) {
                        FileUtils.deletePath(PathConfig.PATH_DATA + name + "/cache");
                    } else {
                        FileUtils.deletePath(PathConfig.PATH_DATA + name);
                    }
                }
            }
        }).start();
        Logger.i(TAG,"permissionOK ...");
    }

    /**
     * Each of these four handlers starts one activity and logs; the View argument is not read.
     */
    public void scan_face(View view) {
        startActivity(new Intent(this, ScanActivity.class));
        Logger.i(TAG,"scan_face ...");
    }

    public void setting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
        Logger.i(TAG,"setting ...");
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
        Logger.i(TAG,"about ...");
    }

    public void modellist(View view){
        startActivity(new Intent(this, ModelListActivity.class));
        Logger.i(TAG,"modellist ...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG,"onStop ...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"onDestroy ...");
    }

    /**
     * Streams one asset into dstPath through a 1024-byte buffer, and try-with-resources closes
     * both streams. The asset is opened first, so a missing asset fails before the target file is
     * created. Any exception is printed and swallowed, and copyCfg goes on with the remaining
     * files.
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            //目标文件
            File file = new File(dstPath);
            //然后用流的形式，将srcPath中的文件写到目标文件中去
            try (InputStream is = context.getAssets().open(srcPath);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
