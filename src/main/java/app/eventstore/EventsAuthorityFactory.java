/*
 * Supplies a fixed string through Provider, with one shared instance held lazily in
 * InstanceHolder.
 */
package app.eventstore;

import javax.inject.Provider;

public final class EventsAuthorityFactory implements Provider {

    @Override
    public final Object get() {
        return "com.google.android.datatransport.events";
    }

    public static final class InstanceHolder {
        public static final EventsAuthorityFactory INSTANCE = new EventsAuthorityFactory();
    }
}
