/*
 * Static helpers read and write task rows through DBFlow Select queries built on the
 * TASK_TABLE_Table column properties. Rows are looked up by NAME, which is the primary key, or by
 * TID, and are split by SERVER_TYPE. Each add, delete or update first queries for a matching row
 * and then acts on the loaded model. Writes go through the model's insert, save, update and
 * delete, which the table adapter binds to statements keyed on NAME. The stored context is not
 * read by any method, since all of them are static.
 */
package com.garvevo.database;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class DbflowTaskDao {

    private static final String TAG = "DbflowTaskDao";
    Context mcontext;

    public DbflowTaskDao(Context context){
        this.mcontext = context;
    }

    // server type 1: local network tasks, newest first
    public static List<TASK_TABLE> getLocalNetTask() {
        List<TASK_TABLE> list = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.SERVER_TYPE.is(1))
                .orderBy(TASK_TABLE_Table.CREATE_DATE,false)
                .queryList();
        return list;
    }

    // server type 0: cloud tasks of the given user
    public static List<TASK_TABLE> getAliTaskByUid(String uid){
        // No orderBy is applied, so rows come back in whatever order SQLite returns them; the log
        // line copes with a null list.
        List<TASK_TABLE> list = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.SERVER_TYPE.is(0), TASK_TABLE_Table.USER_ID.eq(uid))
                .queryList();
        Log.d(TAG,"uid="+uid+" size="+ (list!=null? list.size() : 0));
        return list;
    }

    /**
     * Duplicates are rejected by NAME: a second addTask("scan1", ...) finds the first row and
     * returns null without writing. Otherwise the new row gets a tid equal to its name and
     * scanStatue 0. An exception thrown during the write is only logged, and the task object is
     * still returned.
     */
    public static TASK_TABLE addTask(String tname,int serverType, String useID,int picNum,long createData){
        TASK_TABLE oldTask = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.NAME.eq(tname))
                .querySingle();
        Log.d(TAG,"add Task old = "+(oldTask == null));
        if (oldTask != null) {
            return null;
        }
        TASK_TABLE task = new TASK_TABLE();
        try {
            task.name = tname ;
            task.tid = tname;
            task.serverType = serverType;
            task.userID = useID;
            task.picNum = picNum;
            task.createData = createData;
            task.scanStatue = 0;
            task.insert();
            task.save();
        } catch (Exception e) {
            Log.d(TAG,"Exception Task ======"+e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG,"insert Task "+task.tid+" "+task.userID+" "+task.picNum+" "+task.serverType);
        return task;
    }

    /**
     * The existing-row check uses TID, not NAME. The method returns false if a row with that tid
     * exists or if the write throws, and true after insert and save succeed. It never modifies a
     * row that already exists.
     */
    public static boolean addOrUpdateTaskByTID(String tid, TASK_TABLE task){
        TASK_TABLE oldTask = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.TID.eq(tid))
                .querySingle();
        if (oldTask != null) {
            return false;
        }
        try {
            task.insert();
            task.save();
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    /**
     * querySingle loads one matching row, and delete() removes it by its NAME key, so each call
     * deletes at most one row even if several rows share the tid.
     */
    public static void deletTaskbyTid(String tid){
        TASK_TABLE c = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.TID.eq(tid))
                .querySingle();
        if(c != null) {
            c.delete();
        }
    }

    public static void deletTaskbyName(String name){
        TASK_TABLE c = new Select().from(TASK_TABLE.class)
                .where(TASK_TABLE_Table.NAME.is(name))
                .querySingle();
        if(c != null) {
            c.delete();
        }
    }


    public static TASK_TABLE getTaskbyName(String name){
        TASK_TABLE c =  new Select().from(TASK_TABLE.class).where(TASK_TABLE_Table.NAME.is(name)).querySingle();
        return c;
    }

    /**
     * Both update-by-name helpers do nothing when no row has that name. update() rewrites every
     * column of the loaded row, not only the changed field.
     */
    public static void updateTaskPicNumByName(String name, int picNum){
        TASK_TABLE task =  new Select().from(TASK_TABLE.class).where(TASK_TABLE_Table.NAME.is(name)).querySingle();
        if(task != null){
            task.picNum = picNum;
            task.update();
        }
    }

    public static void updateTaskProgressByName(String name, String progress){
        TASK_TABLE task =  new Select().from(TASK_TABLE.class).where(TASK_TABLE_Table.NAME.is(name)).querySingle();
        if(task != null){
            task.progress = progress;
            task.update();
        }
    }

    /**
     * A null task is ignored. The row written is the one whose NAME equals task.name.
     */
    public static void updateTaskScanStatue(TASK_TABLE task,int Statue) {
        if (task != null) {
            task.scanStatue = Statue;
            task.update();
        }
    }

}
