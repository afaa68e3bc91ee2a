/*
 * Implements two callbacks on one object. b drops containerId from the y_2's b while holding that
 * y_2's lock, then passes result through unchanged. apply loads the requested context's events
 * from the database, fills any room left under o.c() with events of other contexts, and reads
 * every loaded event's metadata in one query. It then swaps each event that has metadata for a
 * copy carrying it.
 */
package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import o0.s_2;

import app.eventstore.j_2;
import app.eventstore.u_2;

/**
 * Serves two unrelated library callbacks (the event store's load-with-metadata step and a request
 * deduplicator's continuation); first and second hold different types for each, so every method
 * casts them to what it needs.
 */
public final class EventsWithMetadataLoader implements u_2.a_2, d2.a_2
{
    public final Object first;
    public final Object second;

    public EventsWithMetadataLoader(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object b(d2.i result)
    {
        d4.y_2 this$0 = (d4.y_2) this.first;
        String containerId = (String) this.second;

        // Locking the y_2 itself means this removal cannot overlap any other code that
        // synchronizes on the same object.
        synchronized (this$0)
        {
                this$0.b.remove(containerId);

            return result;
        }
    }


    @Override
    public final Object apply(Object input)
    {
        u_2 this$0 = (u_2) first;
        s_2 transportContext = (s_2) second;

        SQLiteDatabase db = (SQLiteDatabase) input;
        List<j_2> result = this$0.l(db, transportContext, this$0.o.c());

        // Fill the batch with events of the other priorities.
        for (l0.d extraContext : l0.d.values())
        {
            if (extraContext != transportContext.d())
            {
                // This is the room still left in the batch. For example, with o.c() at 10 and 4
                // events already loaded, at most 6 more are read. Once nothing is left, the loop
                // stops.
                int limit = this$0.o.c() - result.size();
                if (limit <= 0)
                {
                    break;
                }
                // This context is copied from transportContext, except that extraContext takes the
                // place of its own.
                o0.j_2.a_2 extraTransportContext = s_2.a();
                extraTransportContext.b(transportContext.b());
                extraTransportContext.c(extraContext);
                extraTransportContext.b = transportContext.c();
                result.addAll(this$0.l(db, extraTransportContext.a(), limit));
            }
        }

        Map<Long, Set<u_2.b_2>> eventIdsToMetadata = new HashMap<>();
        // All the ids go into one IN clause, so the metadata for the whole batch comes from a
        // single query.
        StringBuilder idList = new StringBuilder("event_id IN (");

        for (int i = 0; i < result.size(); i++)
        {
            idList.append(result.get(i).b());

            if (i < result.size() - 1)
            {
                idList.append(',');
            }
        }

        idList.append(')');
        Cursor cursor = db.query("event_metadata",
                new String[]{"event_id", "name", "value"},
                idList.toString(),
                null,
                null,
                null,
                null);
        // Any metadata the rebuild loop below finds comes through this call, which fills
        // eventIdsToMetadata.
        u_2.o(cursor, new m3.a_2(eventIdsToMetadata));

        // Rebuild each event that has stored metadata.
        ListIterator<j_2> listIterator = result.listIterator();

        while (listIterator.hasNext())
        {
            j_2 persistedEvent = listIterator.next();
            if (eventIdsToMetadata.containsKey(persistedEvent.b()))
            {
                o0.h_2.a_2 builder = persistedEvent.a().i();

                for (u_2.b_2 keyValue: eventIdsToMetadata.get(persistedEvent.b()))
                {
                    builder.a(keyValue.a, keyValue.b);
                }

                PersistedEvent replacement =
                        new PersistedEvent(persistedEvent.b(), persistedEvent.c(), builder.b());
                // Replacing the event through the iterator keeps the batch order and changes the
                // list safely while iterating.
                listIterator.set(replacement);
            }
        }

        return result;
    }
}
