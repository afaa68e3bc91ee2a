/*
 * Keeps a task's database row and its folder under PathConfig.PATH_DATA in step when the task is
 * deleted or renamed.
 */
package com.garvevo.modellist;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import app.display.FileUtils;
import com.garvevo.utils.PathConfig;

import java.io.File;

/**
 * @brief 用于管理Task
 */
public class TaskManger {
    public TaskManger() {

    }

    public static void deleteTaskByName(TASK_TABLE task) {
        // 删除数据库内容
        DbflowTaskDao.deletTaskbyName(task.name);
        //删除文件
        FileUtils.deletePath(GetDeleteParh(task.name));
    }


    /**
     * @param task 需要修改的Task
     * @param str  新名字
     * @brief 用户更改Task名字
     */
    public static void changeTaskName(TASK_TABLE task, String str) {
        File newPath = new File(PathConfig.PATH_DATA + task.name);
        // If the folder exists but cannot be renamed, nothing changes. A missing folder does not
        // stop the database rename.
        if (newPath.exists() && !newPath.renameTo(new File(PathConfig.PATH_DATA + str))) {
            return;
        }
        // The row is deleted and inserted again under the new name, with its creation time reset
        // to now.
        task.delete();
        task.name = str;
        task.createData = System.currentTimeMillis();
        task.insert();
        task.save();
    }

    public static String GetDeleteParh(String taskname) {
        return PathConfig.PATH_DATA + taskname + "/";
    }


}
