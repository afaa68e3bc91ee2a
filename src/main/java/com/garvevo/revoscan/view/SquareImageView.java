/*
 * Image view kept square: after the normal measure pass it replaces both dimensions with the width
 * spec's size, so height always follows the offered width, whatever the image's aspect or the
 * height spec.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;

/**
 * 正方形图片视图
 */
public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
