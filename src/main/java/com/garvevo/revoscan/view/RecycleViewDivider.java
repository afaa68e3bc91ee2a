/*
 * Item decoration that reserves a gap of dividerSize pixels after each list item and paints it.
 * getItemOffsets puts the gap to the right of items when orientation is 0 and below them
 * otherwise. onDraw fills the same gaps with the paint built in the constructor or, if that paint
 * is null, with the listDivider drawable from the theme. Orientation defaults to 1 and changes
 * only through the public field.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.display.DisplayUtils;

import com.garvevo.common.BaseApplication;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    //线的宽度，实质像素值
    public int dividerSize = DisplayUtils.dpToPx(BaseApplication.instance, 0.5F);

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Drawable from the theme, used only when mPaint is null; the constructor always sets mPaint.
     */
    public Drawable mDivider;//画分割线的drawable
    //方向
    public int orientation = 1;
    public Paint mPaint;

    public RecycleViewDivider(Context context, int dividerSize, int dividerColor) {
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();
        this.dividerSize = dividerSize;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 0) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * 画水平分割线
     * @param c 画布
     * @param parent 父容器
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // For vertical strips, left and right hold the top and bottom y limits of the padded list
        // height. Each strip starts at the right edge of the child plus its right margin, e.g.
        // right 200, margin 4, size 2 gives x 204 to 206, and every child gets one, the last
        // included.
        int left = parent.getPaddingTop();
        int right = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        View child;
        for(int i = 0; i < childCount; ++i) {
            child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int childLeft = child.getRight() + params.rightMargin;
            int childRight = childLeft + dividerSize;
            if (mPaint != null) {
                c.drawRect(childLeft, left + 0, childRight, right + 0, mPaint);
            } else if (mDivider != null) {
                mDivider.setBounds(childLeft, left + 0, childRight, right + 0);
                mDivider.draw(c);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {//画垂直分割线
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        View child;
        // Stops one short, so no bar is drawn under the last attached child, although
        // getItemOffsets still reserves its gap.
        for(int i = 0; i < childCount - 1; ++i) {
            child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The bar runs from the bottom of the child plus its margin down by dividerSize, e.g.
            // bottom 300, margin 0, size 1 gives y 300 to 301; childTop holds the lower edge.
            int childBottom = child.getBottom() + params.bottomMargin;
            int childTop = childBottom + dividerSize;
            if (mPaint != null) {
                c.drawRect(left + 0, childBottom, right + 0, childTop, mPaint);
            } else if (mDivider != null) {
                mDivider.setBounds(left + 0, childBottom, right + 0, childTop);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last included, gets the gap on its right side when orientation is 0 and
        // on its bottom side otherwise.
        if (orientation == 0) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }
}
