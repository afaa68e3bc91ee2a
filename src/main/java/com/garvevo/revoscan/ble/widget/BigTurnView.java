/*
 * Shows a scale image that scrolls sideways in an endless loop inside an inflated layout.
 * ScaleView draws the bitmap three times in a row, shifted by offset. A main-thread runnable moves
 * offset by speed every 60 ms and reposts itself only while running is true. setDirection and
 * setSpeed write straight into ScaleView's reverse and speed fields, which the next tick reads.
 */
package com.garvevo.revoscan.ble.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvevo.revoscan.R;

import app.display.DisplayUtils;

public class BigTurnView extends FrameLayout {
    public ScaleView scaleView;

    public static final class ScaleView extends View {
        public float offset = 0;
        public Bitmap scaleBitmap;
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float speed;
        public boolean reverse = false;
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean running;
        /**
         * Each tick moves offset one step in the current direction and asks for a redraw from any
         * thread. It reposts itself 60 ms later only if running is still true, so clearing running
         * ends the loop after the current tick.
         */
        public final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (reverse) {
                    offset -= speed;
                } else {
                    offset += speed;
                }
                postInvalidate();
                if (running) {
                    handler.postDelayed(this, 60);
                }
            }
        };

        public ScaleView(@NonNull Context context) {
            super(context);
            // The bitmap is decoded once here; onDraw draws nothing while it is null or recycled.
            scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_big_turn_scale);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (scaleBitmap == null || scaleBitmap.isRecycled()) {
                return;
            }
            // The copies at -width, 0 and +width around offset leave no gap as long as the
            // absolute offset is below one bitmap width, so the strip looks endless.
            canvas.drawBitmap(scaleBitmap, 0 + offset, 0, paint);
            canvas.drawBitmap(scaleBitmap, -scaleBitmap.getWidth() + offset, 0, paint);
            canvas.drawBitmap(scaleBitmap, scaleBitmap.getWidth() + offset, 0, paint);
            // A shift of one full width looks the same as no shift, so resetting keeps offset
            // bounded. With width 200 and offset 201, offset becomes 0 for the next frame.
            if (offset >= scaleBitmap.getWidth() || offset <= -scaleBitmap.getWidth()) {
                offset = 0;
            }
        }

        // scale offset added on each 60 ms tick
        public static float computeTurnSpeed(int rotateSpeed) {
            // The input is clamped to [35, 90], then mapped linearly so 90 gives 3 and 35 gives 6;
            // a larger value means slower scrolling. For example, 62 gives 3 + 28*3/55 ≈ 4.53.
            int rotateSpeedLimited = Math.max(35, Math.min(90, rotateSpeed));
            return 3f + (90 - rotateSpeedLimited) * 3f / (90f - 35f);
        }
    }

    public BigTurnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent and then added with explicit wrap-content params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_big_turn, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        FrameLayout layoutScale = view.findViewById(R.id.layoutScale);
        // ScaleView is built in code and placed in layoutScale with an 8 dp top margin.
        scaleView = new ScaleView(getContext());
        int margin = DisplayUtils.dpToPx(getContext(), 8);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = margin;
        layoutScale.addView(scaleView, layoutParams);
    }

    public void setDirection(boolean reverse) {
        scaleView.reverse = reverse;
    }

    public void setSpeed(int speed) {
        scaleView.speed = ScaleView.computeTurnSpeed(speed);
    }
}
