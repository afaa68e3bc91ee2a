/*
 * Adapts a Kotlin Sequence to Java's Iterable so it works in for-each loops; each iterator() call
 * asks the sequence for a new iterator.
 */
package collection;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Iterable<Object> {

    public final Sequence sequence;

    public IterableWrapper(Sequence sourceSequence) {
        this.sequence = sourceSequence;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
