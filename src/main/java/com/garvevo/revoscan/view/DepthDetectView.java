/*
 * Narrow view whose width is fixed at 35 dp plus 16 dp, with its height taken from the parent's
 * measure spec. setDatas scans a list of integers for their total and maximum.
 */
package com.garvevo.revoscan.view;

import android.graphics.Canvas;
import android.view.View;

import java.util.List;

import app.display.DisplayUtils;

public class DepthDetectView extends View {
    private final int getHistogramWidth() {
        return DisplayUtils.dpToPx(getContext(), 35.0f);
    }

    private final int getTextRegionWidth() {
        return DisplayUtils.dpToPx(getContext(), 16.0f);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getHistogramWidth();
        getHeight();
        getTextRegionWidth();
        throw null;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width spec is ignored, so a width given in layout XML has no effect.
        setMeasuredDimension(getHistogramWidth() + getTextRegionWidth(), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setDatas(List<Integer> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        datas.size();
        int total = 0;
        int maxValue = 0;
        // Example: [2, 5, 3] gives total 10 and maxValue 5. Elements must be non-null, since each
        // one is unboxed with intValue.
        for (Integer num : datas) {
            int intValue = num.intValue();
            total += intValue;
            if (maxValue < intValue) {
                maxValue = intValue;
            }
        }
        // An all-zero list, or a view not yet laid out (height 0), stops here with no further
        // work.
        if (total == 0 || getHeight() == 0) {
            return;
        }
        throw null;
    }

    protected DepthDetectView() {
        super(null);
    }
}
