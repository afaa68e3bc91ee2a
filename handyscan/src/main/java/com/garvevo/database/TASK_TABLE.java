package com.garvevo.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One scan project (task). NAME is the primary key and also names the project folder under
 * PathConfig.PATH_DATA. Columns are bound by TASK_TABLE_Table.
 */
@Table(database = AppDatabase.class)
public class TASK_TABLE extends BaseModel {

    /** Processing state of a task, stored as its ordinal in taskstate. */
    public enum TaskState {
        CREATED,
        COMPUTE_SUCCESS,
        DOWNLOADING,
        DOWNLOADED
    }

    @PrimaryKey
    @Column(name = "NAME")
    public String name;
    @Column(name = "TID")
    public String tid;
    @Column(name = "PIC_NUM")
    public int picNum;
    @Column(name = "STATE")
    public int taskstate;
    /** 1 = scanned on this device, 0 = cloud task. */
    @Column(name = "SERVER_TYPE")
    public int serverType;
    @Column(name = "USER_ID")
    public String userID;
    @Column(name = "SN")
    public String sn;
    @Column(name = "PROGRESS")
    public String progress;
    @Column(name = "CREATE_DATE")
    public long createData;
    @Column(name = "SCAN_STATUE")
    public int scanStatue;

    /** 0 created, 1 fused, 2 meshed, 3 textured. */
    public int getScanStatue() {
        return scanStatue;
    }

    public TaskState getState() {
        TaskState[] states = TaskState.values();
        return taskstate >= 0 && taskstate < states.length ? states[taskstate] : TaskState.CREATED;
    }

    /** A name no task has yet: the current time, with _2, _3 ... added while it is taken. */
    public static String getNewTaskName() {
        String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = base;
        for (int i = 2; new Select().from(TASK_TABLE.class).where(TASK_TABLE_Table.NAME.eq(name)).querySingle() != null; i++) {
            name = base + "_" + i;
        }
        return name;
    }
}
