/*
 * Spaces the cells of a fixed-column grid evenly. getItemOffsets splits each gap of `spacing`
 * pixels between the two cells that share it, so every column ends up the same width. It also
 * removes the top margin of the first row and the bottom margin of the last row. onDraw then
 * paints a strip into each inner gap with dividerPaint, using the same position, row and column
 * math.
 */
package com.garvevo.revoscan.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int spanCount;
    public final boolean includeEdge;
    /**
     * This paint starts out transparent, so the strips from onDraw stay invisible until a caller
     * changes its color.
     */
    public Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridSpacingItemDecoration(int spanCount, int spacingPx, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.includeEdge = includeEdge;

        dividerPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        int columnCount = spanCount;
        // The row count rounds up. For example, 7 items in 3 columns give 3 rows.
        int rowCount = (int) Math.ceil(totalCount * 1f / columnCount);

        int column = position % spanCount;

        if (includeEdge) {
            // 列间距
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // 列间距
            outRect.left = column * spacing / spanCount;
            // Without the outer edges, the same 30 px spread over 3 columns gives left/right
            // offsets of 0/20, 10/10 and 20/0. Each inner gap still adds up to 30.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        // 上边距
        if (position < columnCount) {
            outRect.top = 0;
        }

        // 下边距
        int i = rowCount - 1;
        // Only items in the last row get no bottom gap. With 7 items and 3 columns, the last row
        // starts at position (3-1)*3 = 6.
        if (position >= i * columnCount) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = spacing;
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        // The canvas is saved here and restored after the loop, so the strips change no canvas
        // state for later drawing.
        c.save();
        int childCount = parent.getChildCount();
        int rowCount = (int) Math.ceil(parent.getAdapter().getItemCount() * 1f / spanCount);

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);

            int row = position / spanCount;
            int col = position % spanCount;

            // A vertical strip goes to the right of every cell except those in the last column. It
            // is skipped when the adapter holds only one item.
            if (col != spanCount - 1) {
                if (parent.getAdapter().getItemCount() != 1) {
                    int left = childView.getRight();
                    int right = left + spacing;
                    int top = childView.getTop();
                    // The strip reaches spacing below the cell, so it also fills the corner where
                    // it meets the horizontal strip under the cell.
                    int bottom = childView.getBottom() + spacing;
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }

            // A horizontal strip of spacing height goes under every cell except those in the last
            // row. This matches the bottom offsets set in getItemOffsets.
            if (row != rowCount - 1) {
                int left = childView.getLeft();
                int right = childView.getRight();
                int top = childView.getBottom();
                int bottom = childView.getBottom() + spacing;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

        c.restore();
    }
}
