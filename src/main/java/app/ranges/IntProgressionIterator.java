/*
 * Yields first, first+step, and so on up to end inclusive, for positive or negative steps; end
 * must be reached exactly, since stopping relies on value == end.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int end;
    public boolean hasMore;
    public final int step;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // Example: first 1, last 5, step 2 yields 1, 3, 5; first 5, last 1, step 1 yields nothing.
        this.hasMore = (step > 0) ? first <= end : first >= end;
        this.next = hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final int nextInt() {
        int value = next;
        if (value == end) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        }
        else {
            next += step;
        }
        return value;
    }
}
