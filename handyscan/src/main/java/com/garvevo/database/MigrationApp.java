/*
 * DBFlow runs this migration when HandySmart is upgraded to version 4. It adds an INTEGER
 * SCAN_STATUE column to TASK_TABLE, so tables created under earlier versions gain the scanStatue
 * field.
 */
package com.garvevo.database;

import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = AppDatabase.VERSION, database = AppDatabase.class)
public class MigrationApp extends AlterTableMigration<TASK_TABLE> {

    public MigrationApp(Class<TASK_TABLE> table){
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, "SCAN_STATUE");
    }
}
