/*
 * Serves two callbacks from one owner object, cast to a different type for each role. The caller
 * must therefore pass the type the intended callback expects.
 */
package app.eventstore;

import android.database.Cursor;

import app.eventstore.u_2;

public final class MaxRetriesMarker implements u_2.a_2, d2.d
{

    public final Object owner;

    public MaxRetriesMarker(Object owner)
    {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object input)
    {
        u_2 this$0 = (u_2) this.owner;
        Cursor cursor = (Cursor) input;

        // For every row, column 0 is read as an int id and column 1 as a string. Each pair is
        // passed to the owner with MAX_RETRIES_REACHED, and the function then returns null.
        while (cursor.moveToNext())
        {
            int id = cursor.getInt(0);
            String backend = cursor.getString(1);
            this$0.a(id, r0.c.a_2.MAX_RETRIES_REACHED, backend);
        }
        return null;
    }

    /**
     * In the task role, the task argument is ignored and null is passed to c on the owner's field
     * b.
     */
    @Override
    public final void a(d2.i task)
    {
        com.google.firebase.messaging.c.a_2 pending = (com.google.firebase.messaging.c.a_2) this.owner;
        int ignored = com.google.firebase.messaging.b_2.b;
        pending.b.c(null);
    }
}
