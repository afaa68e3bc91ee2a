// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not on Maven Central) over android.database.sqlite:
// SQLiteType names a column type.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
