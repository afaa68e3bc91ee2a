package app.ranges;

/**
 * A range of values of type `Int`.
 * <p>
 * This range subclasses the [IntProgression] by [step][IntProgression.step] value of 1.
 */
public final class IntRange extends IntProgression implements ClosedRange {
    /**
     * An empty range of values of type `Int`.
     */
    public static final IntRange EMPTY;

    public Comparable getEndInclusive() {
        return this.last;
    }

    public Comparable getStart() {
        return this.first;
    }

    @Override
    public boolean isEmpty() {
        // A range with first > last is empty, as with EMPTY, which is 1..0.
        return this.first > this.last;
    }

    static {
        EMPTY = new IntRange(1, 0);
    }

    public IntRange(int from, int to) {
        super(from, to, 1);
    }

    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal, whatever their bounds. For example, 5..2 equals 1..0.
            if (isEmpty() && ((IntRange)other).isEmpty()) {
                return true;
            } else {
                return this.first == ((IntRange)other).first && this.last == ((IntRange)other).last;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Every empty range hashes to -1 to match equals(). Otherwise 2..5 gives 31 × 2 + 5 = 67.
        return this.isEmpty() ? -1 : 31 * this.first + this.last;
    }

    /**
     * Bounds print as stored, so EMPTY shows "1..0".
     */
    public String toString() {
        return this.first + ".." + this.last;
    }
}
