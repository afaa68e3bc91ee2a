/*
 * Provides the config held in e_2's static field a through one shared factory instance. It throws
 * rather than return null, so injection never yields a missing config.
 */
package app.eventstore;

import app.eventstore.e_2;

public final class EventStoreConfigFactory implements q0.b_2 {

    @Override
    public final Object get() {
        EventStoreConfig config = e_2.a;
        if (config == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return config;
    }

    public static final class InstanceHolder {
        public static final EventStoreConfigFactory INSTANCE = new EventStoreConfigFactory();
    }
}
