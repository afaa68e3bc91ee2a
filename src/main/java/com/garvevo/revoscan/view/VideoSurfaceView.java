/*
 * Surface view holding display state: a three-frame bitmap queue, a crop scale, an optional bottom
 * corner radius, a device model looked up from a serial, and optional fixed measured sizes.
 * drawFrame works on the holder's canvas under a lock on the holder; fitRect turns a target
 * rectangle and source size into a centre-crop rectangle widened by scale, and rotateBitmap
 * returns a rotated copy, recycling the source.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.display.DeviceModel;

import device.DeviceModels;

public class VideoSurfaceView extends SurfaceView {
    public String cameraLabel;
    public SurfaceHolder surfaceHolder;
    public OnCanvasRectChangeListener canvasRectListener;

    public float scale;
    public Rect bitmapRect;
    public Paint paint;
    public int bottomRadius;
    /**
     * -1 means unset; onMeasure uses the fixed values only when both are set and otherwise
     * measures normally.
     */
    public int measuredWidth = -1;
    public int measuredHeight = -1;
    public Rect lastCanvasRect;
    public boolean ready;
    public DeviceModel deviceModel;
    public boolean flag;
    public boolean drawNothing;
    public boolean hasDrawn;

    public BitmapQueue frameQueue = new BitmapQueue();

    public VideoSurfaceView(Context context) {
        super(context);
        new RectF();
        this.paint = new Paint();
        this.ready = true;
        this.deviceModel = DeviceModel.UNKNOWN;
        this.flag = false;
        this.bitmapRect = new Rect();
        this.scale = 1.0F;
        this.hasDrawn = false;
    }

    /**
     * Clears the surface, rounding the bottom corners when a bottom radius is set.
     */
    public final void drawFrame() {
        try {
            // A null surfaceHolder throws into the catch below and is only printed; lockCanvas
            // returns null when the surface is unavailable, and the early return then skips
            // unlockCanvasAndPost, which may only follow a successful lock.
            Canvas canvas = this.surfaceHolder.lockCanvas();
            synchronized (this.surfaceHolder) {
                if (canvas == null) {
                    return;
                }

                if (this.bottomRadius > 0) {
                    Path path = new Path();
                    RectF rectF = new RectF(canvas.getClipBounds());
                    // Four x/y radius pairs in order top-left, top-right, bottom-right,
                    // bottom-left, so only the two bottom corners are rounded.
                    float[] radii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, (float)this.bottomRadius, (float)this.bottomRadius, (float)this.bottomRadius, (float)this.bottomRadius};
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                    canvas.clipPath(path);
                }

                // CLEAR mode makes every pixel inside the clip transparent regardless of the color
                // given.
                canvas.drawColor(-16777216, PorterDuff.Mode.CLEAR);
                this.hasDrawn = true;
            }
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a width x height source onto rect's size in coordinates from 0,0, ignoring rect's
     * position: the axis with the smaller ratio overflows and is centred, and each side grows
     * further by (1 - 1/scale) of the scaled size. E.g. rect 400x800, source 1920x1080, scale 1:
     * 400/1920 < 800/1080, newWidth = 1422, offsetX = 511, giving (-511, 0, 911, 800).
     */
    public final Rect fitRect(Rect rect, int width, int height) {
        Rect rect2;
        if (1.0F * (float)rect.width() / (float)width < 1.0F * (float)rect.height() / (float)height) {
            int newWidth = (int)((float)width * (1.0F * (float)rect.height() / (float)height));
            int offsetX = (newWidth - rect.width()) / 2 + (int)((float)newWidth * (1.0F - 1.0F / this.scale));
            int offsetY = (int)((float)rect.height() * (1.0F - 1.0F / this.scale));
            rect2 = new Rect(-offsetX, -offsetY, rect.width() + offsetX, rect.height() + offsetY);
        } else {
            int newHeight = (int)((float)height * (1.0F * (float)rect.width() / (float)width));
            int offsetX = (int)((float)rect.width() * (1.0F - 1.0F / this.scale));
            int offsetY = (newHeight - rect.height()) / 2 + (int)((float)newHeight * (1.0F - 1.0F / this.scale));
            rect2 = new Rect(-offsetX, -offsetY, rect.width() + offsetX, rect.height() + offsetY);
        }

        return rect2;
    }

    public void setOnCanvasRectChangeListener(OnCanvasRectChangeListener listener) {
        this.canvasRectListener = listener;
    }

    /**
     * Ids other than 1, 2 or 3 leave cameraLabel unchanged.
     */
    public void setCameraID(int id) {
        switch(id) {
            case 1:
                this.cameraLabel = "①";
                break;
            case 2:
                this.cameraLabel = "②";
                break;
            case 3:
                this.cameraLabel = "③";
            default:
        }

    }

    public void setSn(String sn) {
        this.deviceModel = DeviceModels.getDeviceModel(sn);
    }

    public void setDrawNothing(boolean s) {
        this.drawNothing = s;
    }

    public void setBottomRadius(int radius) {
        this.bottomRadius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Rect getBitmapRect() {
        return this.bitmapRect;
    }

    public Rect getLastCanvasRect() {
        return this.lastCanvasRect;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ((-1 != this.measuredWidth) && (-1 != this.measuredHeight)) {
            this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90 turns
     * 640x480 into 480x640. The source is recycled only when a new bitmap came back, so callers
     * must keep the return value; on failure the original is returned unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);

        try {
            Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            if (bitmap != newBM) {
                bitmap.recycle();
            }
            return newBM;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public interface OnCanvasRectChangeListener {
    }
}
