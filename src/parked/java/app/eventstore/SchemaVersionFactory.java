/*
 * Supplies b0_2's static field o on each get, through one shared factory instance.
 */
package app.eventstore;

import app.eventstore.b0_2;

public final class SchemaVersionFactory implements q0.b_2 {

    @Override
    public final Object get() {
        return b0_2.o;
    }

    public static final class InstanceHolder {
        public static final SchemaVersionFactory INSTANCE = new SchemaVersionFactory();
    }
}
