/*
 * Lets the rows of a RecyclerView be reordered by long-press drag in any of four directions, with
 * swiping turned off. ItemTouchHelper calls onMove for each step of a drag. onMove moves the
 * element through the items list by adjacent swaps, tells the adapter about the move, and then
 * reports both positions to orderChangeListener if one is set. When the drag ends, clearView
 * refreshes the whole adapter. The list and adapter are kept exactly as passed in, so the list
 * should be the one the adapter displays.
 */
package com.garvevo.revoscan.ble.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class TouchSortHelper<T> extends ItemTouchHelper.Callback {
    /**
     * Optional; when it is null, order changes are only applied to items and not reported.
     */
    public OrderChangeListener orderChangeListener;
    public List<T> items;
    public RecyclerView.Adapter adapter;

    public TouchSortHelper(List<T> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Once the drag ends, a full refresh rebinds every row, so anything bound from a row's
        // position matches the final order of items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Keeps a scrolling parent from taking over the touch stream while a row is being dragged.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Adjacent swaps shift the item and keep the others in order. For example, moving from 1
        // to 3 swaps (1,2) and then (2,3): the item ends at 3, and the old items 2 and 3 each move
        // up one place. A single swap of 1 and 3 would not do this.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // The list has already been changed, so this call only animates the one move instead of
        // redrawing every row.
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (this.orderChangeListener != null) {
            this.orderChangeListener.onOrderChanged(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Allowing all four drag directions also supports grid layouts. With swipe flags of 0,
        // ItemTouchHelper never starts a swipe, so the empty onSwiped is not reached.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    public interface OrderChangeListener {
        void onOrderChanged(int fromPosition, int toPosition);
    }
}
