package app.ranges;

/**
 * Both endpoints belong to the range, and start should not exceed endInclusive.
 */
public interface ClosedRange<T extends Comparable<? super T>> {
    /**
     * Gets the end endpoint value of this range.
     */
    T getEndInclusive();

    /**
     * Gets the start endpoint value of this range.
     */
    T getStart();
}
