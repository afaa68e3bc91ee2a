/*
 * Immutable holder of five storage limits, read through the letter-named accessors it overrides
 * from e_2. Equality and hashing both use exactly these five values.
 */
package app.eventstore;

import app.eventstore.e_2;

public final class EventStoreConfig extends e_2
{
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    @Override
    public final String toString()
    {
        return new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=").append(maxStorageSizeInBytes)
                .append(", loadBatchSize=").append(loadBatchSize)
                .append(", criticalSectionEnterTimeoutMs=").append(criticalSectionEnterTimeoutMs)
                .append(", eventCleanUpAge=").append(eventCleanUpAge)
                .append(", maxBlobByteSizePerRow=").append(maxBlobByteSizePerRow).append("}")
                .toString();
    }

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge, int maxBlobByteSizePerRow)
    {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    /**
     * The letters map as follows: a is the timeout, b the cleanup age, c the batch size, d the
     * blob size and e the storage size. Code reading through e_2 depends on this mapping.
     */
    @Override
    public final int a()
    {
        return criticalSectionEnterTimeoutMs;
    }

    @Override
    public final long b()
    {
        return eventCleanUpAge;
    }

    @Override
    public final int c()
    {
        return loadBatchSize;
    }

    @Override
    public final int d()
    {
        return maxBlobByteSizePerRow;
    }

    @Override
    public final long e()
    {
        return maxStorageSizeInBytes;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // Comparison calls the other object's accessors rather than its fields, so any e_2 with
        // the same five values counts as equal.
        if (o instanceof e_2)
        {
            e_2 other = (e_2) o;
            return maxStorageSizeInBytes == other.e()
                    && loadBatchSize == other.c()
                    && criticalSectionEnterTimeoutMs == other.a()
                    && eventCleanUpAge == other.b()
                    && maxBlobByteSizePerRow == other.d();
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        long storageSize = this.maxStorageSizeInBytes;
        // Each value is folded in by XOR and a multiply by 1000003. Longs are first reduced to int
        // by XORing their high and low halves. Example: a storage size of 1 gives 1 ^ 1000003 =
        // 1000002, which is multiplied by 1000003 before loadBatchSize is XORed in.
        int hash = ((((int) (storageSize ^ storageSize >>> 32) ^ 1000003) * 1000003 ^ loadBatchSize) * 1000003
                ^ criticalSectionEnterTimeoutMs) * 1000003;
        long cleanUpAge = this.eventCleanUpAge;
        // The cleanup age is reduced the same way, and the blob size is mixed in last.
        return (hash ^ (int) (cleanUpAge >>> 32 ^ cleanUpAge)) * 1000003 ^ maxBlobByteSizePerRow;
    }
}
