// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not on Maven Central) over android.database.sqlite:
// IProperty is a column that a query can name.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The column name, in backticks. */
    String getQuery();
}
