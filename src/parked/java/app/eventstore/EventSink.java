/*
 * Declares config lookup, flushing, and recording a failure by event id, code and name.
 */
package app.eventstore;

public interface EventSink
{

    r0.a_2 getConfig();

    void flush();

    void recordFailure(long eventId, r0.c.a_2 code, String name);
}
