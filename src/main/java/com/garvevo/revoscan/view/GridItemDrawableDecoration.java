/*
 * Adds a decoration to a grid that uses GridLayoutManager. onDraw reads the span count and takes
 * the first child now on screen. It finds that child's adapter position and turns it into a row
 * and column in the grid.
 */
package com.garvevo.revoscan.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDrawableDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        throw null;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int childCount = recyclerView.getChildCount();
        // Nothing is drawn while the RecyclerView has no laid-out children.
        if (childCount > 0) {
            View childAt = recyclerView.getChildAt(0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            childAt.getLeft();
            childAt.getRight();
            childAt.getTop();
            int topMargin = layoutParams.topMargin;
            childAt.getBottom();
            int childAdapterPosition = recyclerView.getChildAdapterPosition(childAt);
            // Row and column come straight from the adapter position. For example, with 3 spans,
            // position 7 is row 7/3 = 2 and column 7%3 = 1.
            int row = childAdapterPosition / spanCount;
            int column = childAdapterPosition % spanCount;
            if (row != 0) {
                // This is the index of the last row. With 10 items and 3 spans it is (10-1)/3 = 3.
                int lastRow = (layoutManager.getItemCount() - 1) / spanCount;
                throw null;
            }
            throw null;
        }
    }
}
