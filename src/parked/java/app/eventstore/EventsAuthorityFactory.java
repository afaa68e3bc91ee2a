package app.eventstore;

public final class EventsAuthorityFactory implements q0.b_2 {

    @Override
    public final Object get() {
        return "com.google.android.datatransport.events";
    }

    /**
     * The holder class is initialised on first use of INSTANCE, which creates the single instance
     * lazily.
     */
    public static final class InstanceHolder {
        public static final EventsAuthorityFactory INSTANCE = new EventsAuthorityFactory();
    }
}
