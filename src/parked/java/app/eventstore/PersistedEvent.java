/*
 * Immutable value pairing a long id with a transportContext and an event, exposed through the
 * accessors of j_2. The constructor rejects a null context or event, which lets equals and
 * hashCode call methods on both without checks.
 */
package app.eventstore;

import o0.n_2;
import o0.s_2;

import app.eventstore.j_2;

public final class PersistedEvent extends j_2
{
    public final long id;
    public final s_2 transportContext;
    public final n_2 event;

    @Override
    public final String toString()
    {
        return new StringBuilder("PersistedEvent{id=").append(id).append(", transportContext=").append(transportContext)
                .append(", event=").append(event).append("}").toString();
    }

    public PersistedEvent(long id, s_2 transportContext, n_2 event)
    {
        this.id = id;
        if (transportContext == null)
        {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null)
        {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    /**
     * a returns the event, b the id and c the context. Code reading through j_2 relies on this
     * letter mapping.
     */
    @Override
    public final n_2 a()
    {
        return event;
    }

    @Override
    public final long b()
    {
        return id;
    }

    @Override
    public final s_2 c()
    {
        return transportContext;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // Comparison uses the other object's accessors, so any j_2 with the same id, context and
        // event is equal.
        if (o instanceof j_2)
        {
            j_2 other = (j_2) o;
            return id == other.b() && transportContext.equals(other.c()) && event.equals(other.a());
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        long id = this.id;
        // The id is folded to int by XORing its halves, then XORed with 1000003. The context and
        // event hashes are mixed in by multiply and XOR. Because equals uses the same three
        // values, equal objects hash alike.
        return (((int) (id ^ id >>> 32) ^ 1000003) * 1000003 ^ transportContext.hashCode()) * 1000003
                ^ event.hashCode();
    }
}
