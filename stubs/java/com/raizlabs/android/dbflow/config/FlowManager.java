// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not on Maven Central) over android.database.sqlite:
// FlowManager keeps the application context, opens each @Database on first use and finds the
// model adapter of a @Table class by the generated-code naming rule (<model>_Table).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The first getModelAdapter call for a model builds the adapter by reflection, runs the adapter's
 * creation query and caches it, so later calls skip both steps. A missing annotation, a missing
 * adapter class or a missing init call surfaces there as an exception.
 */
public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private FlowManager() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition database = getDatabaseForTable(modelClass);
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No model adapter for " + modelClass.getName(), e);
            }
            database.getWritableDatabase().execSQL(adapter.getCreationQuery());
            modelAdapters.put(modelClass, adapter);
        }
        return adapter;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        getModelAdapter(table);
        return getDatabaseForTable(table).getWritableDatabase();
    }

    private static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table tableAnnotation = table.getAnnotation(Table.class);
        if (tableAnnotation == null) {
            throw new IllegalArgumentException(table.getName() + " is not annotated with @Table");
        }
        Class<?> databaseClass = tableAnnotation.database();
        DatabaseDefinition database = databases.get(databaseClass);
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("FlowManager.init(context) has not been called");
            }
            Database definition = databaseClass.getAnnotation(Database.class);
            if (definition == null) {
                throw new IllegalArgumentException(databaseClass.getName() + " is not annotated with @Database");
            }
            database = new DatabaseDefinition(context, definition.name(), definition.version());
            databases.put(databaseClass, database);
        }
        return database;
    }
}
