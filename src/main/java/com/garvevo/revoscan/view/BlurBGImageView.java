/*
 * Plain ImageView subclass inflated from layout XML through its two-argument constructor, with a
 * setter that accepts a scale factor.
 */
package com.garvevo.revoscan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class BlurBGImageView extends ImageView {
    public BlurBGImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleFactor(int scaleFactor) {
    }
}
