/*
 * Builds a new b0_2 on every get, pulling the Context, a name and an integer limit fresh from
 * three injected providers.
 */
package app.eventstore;

import android.content.Context;

import javax.inject.Provider;

import app.eventstore.b0_2;

public final class EventStoreFactory implements q0.b_2
{
    /**
     * Each of the three fields must hold a javax.inject.Provider, because get casts them without
     * checking.
     */
    public final Object contextProvider;

    public final Object nameProvider;

    public final Object limitProvider;

    public EventStoreFactory(Object contextProvider, Object nameProvider, Object limitProvider)
    {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.limitProvider = limitProvider;
    }

    @Override
    public final Object get()
    {
        Context context = (Context) ((Provider) contextProvider).get();
        String name = (String) ((Provider) nameProvider).get();
        // The limit is unboxed from Integer, so its provider must not return null. It is then
        // passed first, ahead of context and name.
        int limit = (Integer) ((Provider) limitProvider).get();
        return new b0_2(limit, context, name);
    }
}
