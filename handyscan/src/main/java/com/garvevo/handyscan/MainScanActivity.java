/*
 * Entry screen whose buttons open the scan, settings, about and model-list activities. After
 * permissions are granted it copies algorithm config files from assets and tidies the data
 * directory. permissionOK runs copyCfg on the calling thread and then starts a background thread.
 * That thread keeps the folders of tasks returned by DbflowTaskDao.getLocalNetTask, minus their
 * cache subfolder, and deletes every other entry. Finally permissionOK calls the empty
 * permissionGetOK hook that subclasses can override.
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
import com.garvevo.utils.Logger;
import com.garvevo.utils.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class MainScanActivity extends BaseScanActivity {
    private final String TAG = MainScanActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate ...");
    }

    /**
     * Returns true only if some non-null task has a non-empty name equal to s. A null or empty
     * list yields false, so the caller then deletes that data folder.
     */
    private boolean isInTaskList(String s, List<TASK_TABLE> taskTableList) {
        if (taskTableList != null && !taskTableList.isEmpty()) {
            for (TASK_TABLE task_table : taskTableList) {
                if (task_table != null && task_table.name != null
                        && !task_table.name.isEmpty() && task_table.name.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void copyCfg() {
        //将算法参数文件从assets复制到参数目录
        if (!new File(PathConfig.PATH_MAIN_PARAM).exists()) {
            new File(PathConfig.PATH_MAIN_PARAM).mkdirs();
        }

        File oldParamHd640 = new File(PathConfig.PATH_MAIN_PARAM + "slam_register_640_400.cfg");
        // The 640x400 file acts as a marker for the whole set: if it exists, none of the seven
        // files is copied again. A missing 320x200 file is therefore not restored while this one
        // is present.
        if (!oldParamHd640.exists()) {
            copyAssetsToDst(this, "slam_register_640_400.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_640_400.cfg");
            copyAssetsToDst(this, "slam_register_dark_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_dark_320_200.cfg");
            copyAssetsToDst(this, "slam_register_feature_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_feature_320_200.cfg");
            copyAssetsToDst(this, "slam_register_body_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_body_320_200.cfg");
            copyAssetsToDst(this, "slam_register_face_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_face_320_200.cfg");
            copyAssetsToDst(this, "slam_register_marker_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_marker_320_200.cfg");
            copyAssetsToDst(this, "slam_register_hd_320_200.cfg",
                    PathConfig.PATH_MAIN_PARAM + "slam_register_hd_320_200.cfg");
        }
    }

    @Override
    protected void permissionOK() {
        super.permissionOK();
        copyCfg();
        // Runs on its own thread so the database query and recursive deletes stay off the caller's
        // thread. It is not awaited: permissionGetOK runs while the cleanup may still be in
        // progress.
        new Thread(() -> {
            List<TASK_TABLE> taskTableList = DbflowTaskDao.getLocalNetTask();
            File file1 = new File(PathConfig.PATH_DATA);
            // File.list() returns null when the path cannot be listed, so the loop only runs on a
            // readable directory.
            if (file1.exists() && file1.list() != null) {
                for (String s : file1.list()) {
                    // Folders of known tasks keep their data and lose only the cache subfolder.
                    // Any other entry under PATH_DATA is removed entirely.
                    if (isInTaskList(s, taskTableList)) {
                        FileUtils.deletePath(PathConfig.PATH_DATA + s + "/cache");
                    } else {
                        FileUtils.deletePath(PathConfig.PATH_DATA + s);
                    }
                }
            }
        }).start();
        Logger.i(TAG, "permissionOK ...");
        permissionGetOK();
    }

    /**
     * Empty hook, called last in permissionOK, for subclasses to act once permissions are in
     * place.
     */
    protected void permissionGetOK() {
    }

    public void scan_face(View view) {
        startActivity(new Intent(this, ScanActivity.class));
        Logger.i(TAG, "scan_face ...");
    }

    /**
     * 设置界面
     */
    public void setting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
        Logger.i(TAG, "setting ...");
    }

    /**
     * 关于
     */
    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
        Logger.i(TAG, "about ...");
    }

    /**
     * 扫描模型列表
     */
    public void modellist(View view) {
        startActivity(new Intent(this, ModelListActivity.class));
        Logger.i(TAG, "modellist ...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG, "onStop ...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy ...");
    }

    /**
     * Copies one asset byte for byte to dstPath, overwriting any existing file. Errors are
     * printed, not thrown.
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) {
        try {
            File file = new File(dstPath);
            try (InputStream is = context.getAssets().open(srcPath);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];

                int byteCount = 0;
                // Reads in chunks of at most 1024 bytes and writes only the count actually read,
                // so the last partial chunk adds no stray bytes.
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partial output on failure. For the 640x400 file this lets copyCfg's
            // existence check trigger a fresh copy next time.
            new File(dstPath).delete();

        }
    }
}
