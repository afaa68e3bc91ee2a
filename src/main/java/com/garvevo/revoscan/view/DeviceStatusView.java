/*
 * Layout that shows scanner connection state as an icon with a text line, plus a small circle
 * view. setDeviceStatus stores the chosen Status. It picks the icon by whether that status is
 * Connected and takes the text and text color from the enum constant.
 */
package com.garvevo.revoscan.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevo.revoscan.R;

import app.display.ContextUtils;

public final class DeviceStatusView extends LinearLayout {

    public Status status;

    public enum Status {
        /**
         * Each constant pairs a string resource with a text color; both constants use the same
         * gray.
         */
        Disconnect(R.string.ScannerNoConnected, Color.parseColor("#999999")),
        Connected(R.string.ScannerConnected, Color.parseColor("#999999"));

        public int textResId;

        public int color;

        Status(int textResId, int color) {
            this.textResId = textResId;
            this.color = color;
        }
    }

    private final ImageView getImageView() {
        throw null;
    }

    private final TextView getTvDesc() {
        throw null;
    }

    public final Status getDeviceStatus() {
        return this.status;
    }

    public final void setDeviceStatus(Status value) {
        this.status = value;
        // Only Connected gets the connected icon; every other constant falls through to the
        // unconnected one.
        if (value == Status.Connected) {
            getImageView().setImageResource(R.drawable.ic_scan_connected);
        } else {
            getImageView().setImageResource(R.drawable.ic_scan_unconnect);
        }
        getTvDesc().setText(ContextUtils.getString(value.textResId));
        getTvDesc().setTextColor(value.color);
    }

    protected DeviceStatusView() {
        super(null);
    }

    public static final class StatusCircleView extends View {

        public int color;

        public final Paint getPaint() {
            return null;
        }

        public final int getColor() {
            return this.color;
        }

        public final void setColor(int value) {
            this.color = value;
            throw null;
        }

        @Override // android.view.View
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Both sides take the width spec's size, so the view is a square sized by its width
            // whatever the height spec says.
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(size, size);
        }

        @Override // android.view.View
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // getHeight() / 2 is integer division done before the float conversion: a height of 25
            // gives radius 12, and heights of 0 or 1 give 0 and skip drawing.
            float radius = getHeight() / 2;
            if (radius <= 0.0f) {
                return;
            }
            // The circle is centered at (radius, radius), so it touches the top and left edges;
            // with an odd size such as 25 it spans 0 to 24 and leaves a one-pixel gap on the right
            // and bottom.
            canvas.drawCircle(radius, radius, radius, getPaint());
        }

        protected StatusCircleView() {
            super(null);
        }
    }
}
