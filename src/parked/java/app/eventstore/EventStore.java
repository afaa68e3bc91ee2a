/*
 * Declares a Closeable store, annotated for worker threads, that persists events per
 * transportContext and loads them back. It can release, delete or clean them up, and it keeps a
 * next-call timestamp for each context.
 */
package app.eventstore;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Closeable;

import o0.n_2;
import o0.s_2;

import app.eventstore.j_2;

@WorkerThread
public interface EventStore extends Closeable
{
    Iterable<s_2> loadTransportContexts();

    /**
     * Implementations may return null here, as the annotation allows.
     */
    @Nullable
    PersistedEvent persist(s_2 transportContext, n_2 event);

    Iterable<j_2> loadEvents(s_2 transportContext);

    boolean hasPendingEvents(s_2 transportContext);

    int cleanUp();

    void release(Iterable<j_2> persistedEvents);

    void delete(Iterable<j_2> persistedEvents);

    void setNextCallTime(long timestampMs, s_2 transportContext);

    long getNextCallTime(s_2 transportContext);
}
