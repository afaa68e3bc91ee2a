/*
 * Fits video content into a TextureView while keeping its aspect ratio. stretching first undoes
 * the default stretch to the full view, then scales uniformly and centres the picture.
 */
package com.garvevo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    private float mVideoWidth, mVideoHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stretching(float viewWidth, float viewHeight, float videoWidth, float videoHeight) {
        Matrix matrix = new Matrix();

        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;

        // A portrait or negative width is replaced by 440. Example, view 1000x500 and video
        // 640x480: sx 0.64, sy 0.96; scaleWidth 1.5625 is at least scaleHeight 1.0417, so both use
        // 1.0417, giving a 667 px wide picture shifted right by about 167 px.
        if (viewWidth < viewHeight || viewWidth < 0) {
            viewWidth = 440f;
        }

        // 先抵消TextureView默认拉伸到整个View的缩放
        float sx = (float) videoWidth / viewWidth;
        float sy = (float) videoHeight / viewHeight;

        // 缩放系数
        float scaleWidth = viewWidth / (mVideoWidth);
        float scaleHeight = viewHeight / (mVideoHeight);
        matrix.preScale(sx, sy);
        Log.d("mat", matrix.toString());
        if (scaleWidth >= scaleHeight) {
            scaleWidth = scaleHeight;
            matrix.preScale(scaleWidth, scaleHeight);
            matrix.postTranslate((viewWidth - mVideoWidth * scaleWidth) / 2, 0);//居中
        } else {
            matrix.preScale(scaleWidth, scaleWidth);
            matrix.postTranslate(0, (viewHeight - mVideoHeight * scaleWidth) / 2);//居中
        }

        setTransform(matrix);
        postInvalidate();
    }
}
