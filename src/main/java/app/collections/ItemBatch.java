/*
 * Wraps a copied list with an index; equality, hashing and printing use only the list and the
 * always-false flag, so batches that differ only in index are equal.
 */
package app.collections;

import java.util.ArrayList;

/**
 * Item Batch
 *
 */
public final class ItemBatch {
    public final ArrayList<?> items;

    public final int index;

    public final boolean flag = false;

    public ItemBatch(ArrayList<?> arrayList, int index) {
        // The copy keeps later changes to the caller's list out of this batch.
        this.items = new ArrayList<>(arrayList);
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ItemBatch)) {
            return false;
        }

        ItemBatch itemBatch = (ItemBatch) other;
        return this.items.equals(itemBatch.items) && this.flag == itemBatch.flag;
    }

    @Override
    public final int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(flag).hashCode();
    }

    public final String toString() {
        return "{ " + items + " }";
    }
}
