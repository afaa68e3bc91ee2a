/*
 * Concurrent FIFO of bitmaps whose insert first polls and recycles head items until fewer than
 * three remain, then appends, so only the newest frames stay queued; add and the Object offer both
 * cast and route through that insert.
 */
package com.garvevo.revoscan.view;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds at most three frames; older ones are removed and recycled.
 */
public final class BitmapQueue extends ConcurrentLinkedQueue {

    public final boolean offer(Bitmap bitmap) {
        while (this.size() >= 3) {
            Bitmap remove = (Bitmap)this.poll();
            if (remove != null && !remove.isRecycled()) {
                remove.recycle();
            }
        }
        return super.offer(bitmap);
    }

    public final boolean add(Object bitmap) { return this.offer((Bitmap)bitmap); }
    public final boolean offer(Object bitmap) { return this.offer((Bitmap)bitmap); }
}
