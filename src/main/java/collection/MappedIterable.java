/*
 * Lazily maps a Kotlin Sequence: nothing is computed until an element is requested, and then
 * mapper runs once per next() call on the matching source element. Each iterator() call opens a
 * fresh iterator over source, so a second pass runs the mapper again. Iteration is read-only.
 */
package collection;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.sequences.Sequence;

public final class MappedIterable<T, R> implements Sequence<R> {

    public final Sequence<T> source;

    public final Function1<T, R> mapper;

    public MappedIterable(Sequence sequence, Function1 mapFunction) {
        this.source = (Sequence<T>) sequence;
        this.mapper = (Function1<T, R>) mapFunction;
    }

    @Override
    public final Iterator<R> iterator() {
        return new Iterator<R>() {

            public final Iterator<T> sourceIterator;

            {
                // Taken once when the iterator is created, so hasNext and next advance the same
                // source iterator in step.
                this.sourceIterator = MappedIterable.this.source.iterator();
            }

            @Override
            public final R next() {
                return MappedIterable.this.mapper.invoke(this.sourceIterator.next());
            }

            @Override
            public final boolean hasNext() {
                return this.sourceIterator.hasNext();
            }

            @Override
            public final void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
