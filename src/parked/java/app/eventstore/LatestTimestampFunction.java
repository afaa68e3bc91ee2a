/*
 * A cursor callback that reads the first column of the first row as a long. It pairs that value
 * with the timestamp fixed at construction in a new r0.f.
 */
package app.eventstore;

import android.database.Cursor;

import app.eventstore.u_2;

public final class LatestTimestampFunction implements u_2.a_2
{

    public final long timestamp;

    public LatestTimestampFunction(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public final Object apply(Object input)
    {
        long maxTimestamp = timestamp;
        Cursor cursor = (Cursor) input;

        // Only one row is read, so the query is expected to yield a single value.
        cursor.moveToNext();
        return new r0.f(cursor.getLong(0), maxTimestamp);
    }
}
