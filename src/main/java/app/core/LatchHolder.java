/*
 * Process-wide holder for a CountDownLatch that CountDownRunnable counts down; the latch is null
 * until something assigns it.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

public final class LatchHolder
{
    public CountDownLatch latch;

    public static final class SingletonHolder
    {
        public static final LatchHolder instance = new LatchHolder();
    }
}
