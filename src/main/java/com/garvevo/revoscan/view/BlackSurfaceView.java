/*
 * SurfaceView whose measured size can be pinned to fixed pixel dimensions, with a holder callback
 * registered at construction.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ui.overlay.BlackSurfaceHolderCallback;

public class BlackSurfaceView extends SurfaceView {
    /**
     * A value of -1 in either dimension means no pinned size; onMeasure uses the pair only when
     * both are set.
     */
    public int fixedHeight;
    public int fixedWidth;
    public SurfaceHolder holder;
    public boolean sizeFixed;

    public BlackSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fixedWidth = -1;
        this.fixedHeight = -1;
        this.sizeFixed = true;
        getHolder().addCallback(new BlackSurfaceHolderCallback(this));
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: fixedWidth 640 and fixedHeight 480 measure as exactly 640x480 whatever the
        // parent offers; if either is still -1, normal measure-spec handling applies.
        if (-1 != this.fixedWidth && -1 != this.fixedHeight) {
            setMeasuredDimension(this.fixedWidth, this.fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
