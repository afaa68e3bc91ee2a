/*
 * Maps TASK_TABLE models to and from the `TASK_TABLE` SQLite table for DBFlow. Each of the ten
 * columns has a static Property that query builders such as DbflowTaskDao use in where and orderBy
 * clauses. The bind methods fill prepared statements in the same column order as the fixed SQL
 * strings returned below. NAME is the primary key, so the update, delete and exists paths all
 * match rows by the model's current name. Reads go through loadFromCursor, which copies each
 * column into its model field and falls back to defaults for absent values.
 */
package com.garvevo.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TASK_TABLE_Table extends ModelAdapter<TASK_TABLE> {
  public static final Property<String> NAME = new Property<String>(TASK_TABLE.class, "NAME");

  public static final Property<String> TID = new Property<String>(TASK_TABLE.class, "TID");

  public static final Property<Integer> PIC_NUM = new Property<Integer>(TASK_TABLE.class, "PIC_NUM");

  /**
   * The STATE column is stored from the model field taskstate, and CREATE_DATE further down is
   * stored from createData.
   */
  public static final Property<Integer> STATE = new Property<Integer>(TASK_TABLE.class, "STATE");

  public static final Property<Integer> SERVER_TYPE = new Property<Integer>(TASK_TABLE.class, "SERVER_TYPE");

  public static final Property<String> USER_ID = new Property<String>(TASK_TABLE.class, "USER_ID");

  public static final Property<String> SN = new Property<String>(TASK_TABLE.class, "SN");

  public static final Property<String> PROGRESS = new Property<String>(TASK_TABLE.class, "PROGRESS");

  public static final Property<Long> CREATE_DATE = new Property<Long>(TASK_TABLE.class, "CREATE_DATE");

  public static final Property<Integer> SCAN_STATUE = new Property<Integer>(TASK_TABLE.class, "SCAN_STATUE");

  /**
   * The order here matches the column order used in the INSERT, UPDATE and CREATE statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{NAME,TID,PIC_NUM,STATE,SERVER_TYPE,USER_ID,SN,PROGRESS,CREATE_DATE,SCAN_STATUE};

  public TASK_TABLE_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TASK_TABLE> getModelClass() {
    return TASK_TABLE.class;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted first, so "NAME" and "`NAME`" both resolve. Any other name,
    // including a column from another table, throws IllegalArgumentException.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`NAME`": {
        return NAME;
      }
      case "`TID`": {
        return TID;
      }
      case "`PIC_NUM`": {
        return PIC_NUM;
      }
      case "`STATE`": {
        return STATE;
      }
      case "`SERVER_TYPE`": {
        return SERVER_TYPE;
      }
      case "`USER_ID`": {
        return USER_ID;
      }
      case "`SN`": {
        return SN;
      }
      case "`PROGRESS`": {
        return PROGRESS;
      }
      case "`CREATE_DATE`": {
        return CREATE_DATE;
      }
      case "`SCAN_STATUE`": {
        return SCAN_STATUE;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TASK_TABLE model) {
    // Keys are quoted column names. Int and long fields are boxed, and null strings are stored as
    // SQL NULL.
    values.put("`NAME`", model.name);
    values.put("`TID`", model.tid);
    values.put("`PIC_NUM`", model.picNum);
    values.put("`STATE`", model.taskstate);
    values.put("`SERVER_TYPE`", model.serverType);
    values.put("`USER_ID`", model.userID);
    values.put("`SN`", model.sn);
    values.put("`PROGRESS`", model.progress);
    values.put("`CREATE_DATE`", model.createData);
    values.put("`SCAN_STATUE`", model.scanStatue);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TASK_TABLE model,
                                          int start) {
    // Positions are offset by start. With start 0, NAME binds to index 1 and SCAN_STATUE to index
    // 10, matching the ten placeholders in getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.name);
    statement.bindStringOrNull(start + 2, model.tid);
    statement.bindLong(start + 3, model.picNum);
    statement.bindLong(start + 4, model.taskstate);
    statement.bindLong(start + 5, model.serverType);
    statement.bindStringOrNull(start + 6, model.userID);
    statement.bindStringOrNull(start + 7, model.sn);
    statement.bindStringOrNull(start + 8, model.progress);
    statement.bindLong(start + 9, model.createData);
    statement.bindLong(start + 10, model.scanStatue);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TASK_TABLE model) {
    statement.bindStringOrNull(1, model.name);
    statement.bindStringOrNull(2, model.tid);
    statement.bindLong(3, model.picNum);
    statement.bindLong(4, model.taskstate);
    statement.bindLong(5, model.serverType);
    statement.bindStringOrNull(6, model.userID);
    statement.bindStringOrNull(7, model.sn);
    statement.bindStringOrNull(8, model.progress);
    statement.bindLong(9, model.createData);
    statement.bindLong(10, model.scanStatue);
    // Index 11 is the WHERE `NAME`=? placeholder and reuses the current name. If name was changed
    // on the model, the statement targets a row with the new name rather than the old one.
    statement.bindStringOrNull(11, model.name);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TASK_TABLE model) {
    // The delete statement has a single placeholder, which is the primary key.
    statement.bindStringOrNull(1, model.name);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TASK_TABLE model) {
    // The OrDefault getters give null for strings and 0 for numbers when a value is NULL. For
    // example, SCAN_STATUE on a row that predates the migration reads as 0.
    model.name = cursor.getStringOrDefault("NAME");
    model.tid = cursor.getStringOrDefault("TID");
    model.picNum = cursor.getIntOrDefault("PIC_NUM");
    model.taskstate = cursor.getIntOrDefault("STATE");
    model.serverType = cursor.getIntOrDefault("SERVER_TYPE");
    model.userID = cursor.getStringOrDefault("USER_ID");
    model.sn = cursor.getStringOrDefault("SN");
    model.progress = cursor.getStringOrDefault("PROGRESS");
    model.createData = cursor.getLongOrDefault("CREATE_DATE");
    model.scanStatue = cursor.getIntOrDefault("SCAN_STATUE");
  }

  @Override
  public final boolean exists(TASK_TABLE model, DatabaseWrapper wrapper) {
    // Counts rows whose NAME equals model.name and reports whether the count is nonzero.
    return SQLite.selectCountOf()
    .from(TASK_TABLE.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TASK_TABLE model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(NAME.eq(model.name));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TASK_TABLE`(`NAME`,`TID`,`PIC_NUM`,`STATE`,`SERVER_TYPE`,`USER_ID`,`SN`,`PROGRESS`,`CREATE_DATE`,`SCAN_STATUE`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on an existing database without error. With NAME as PRIMARY KEY,
    // inserting a second row with the same name is rejected by SQLite.
    return "CREATE TABLE IF NOT EXISTS `TASK_TABLE`(`NAME` TEXT, `TID` TEXT, `PIC_NUM` INTEGER, `STATE` INTEGER, `SERVER_TYPE` INTEGER, `USER_ID` TEXT, `SN` TEXT, `PROGRESS` TEXT, `CREATE_DATE` INTEGER, `SCAN_STATUE` INTEGER, PRIMARY KEY(`NAME`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TASK_TABLE` WHERE `NAME`=?";
  }

  @Override
  public final String getTableName() {
    return "`TASK_TABLE`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The ten SET placeholders plus the WHERE key account for the eleven indices bound in
    // bindToUpdateStatement.
    return "UPDATE `TASK_TABLE` SET `NAME`=?,`TID`=?,`PIC_NUM`=?,`STATE`=?,`SERVER_TYPE`=?,`USER_ID`=?,`SN`=?,`PROGRESS`=?,`CREATE_DATE`=?,`SCAN_STATUE`=? WHERE `NAME`=?";
  }

  @Override
  public final TASK_TABLE newInstance() {
    return new TASK_TABLE();
  }
}
