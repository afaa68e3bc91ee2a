/*
 * Shows a stream of bitmaps on a SurfaceView from a background thread. Callers push frames into
 * imageQueue, and startDrawThread launches a loop that, about every 50 ms, takes one frame,
 * rotates it for some device types, scales it into the surface and draws the camera number over
 * it. setSn must run before frames arrive for the device-specific rotation and centring to apply.
 * stopDraw clears the volatile flag that every loop checks, and resize fixes both the measured
 * size and the surface buffer size.
 */
package com.garvevo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvevo.utils.DeviceType;
import com.garvevo.utils.DeviceTypeUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoSurfaceView extends SurfaceView {

    /**
     * Drained one bitmap per loop pass; every non-null bitmap taken from here ends up recycled, so
     * a bitmap must not be used again once queued.
     */
    public ConcurrentLinkedQueue<Bitmap> imageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Bounded to 2000 entries; the loop moves at most one rect per pass into lastRect.
     */
    public ArrayBlockingQueue<RectF> eyesRects = new ArrayBlockingQueue<>(2000);

    private RectF lastRect = new RectF();

    private SurfaceHolder holder;
    Paint paint = new Paint();

    /**
     * Volatile so each draw thread sees the write from stopDraw; it is the loop condition of every
     * thread init starts.
     */
    volatile boolean drawing = true;
    int camnum;

    private DeviceType deviceType = DeviceType.UNKNOWN;

    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * Ids 1 to 3 pick a circled digit drawn at the top left; any other id keeps the previous text,
     * and while none is set no text is drawn.
     */
    public void setCameraID(int id) {
        switch (id) {
            case 1:
                cameraIndex = "①";
                break;
            case 2:
                cameraIndex = "②";
                break;
            case 3:
                cameraIndex = "③";
                break;
            default:
                break;
        }
    }

    String cameraIndex;


    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts another draw thread; all of them share the drawing flag, the queues and the
     * paint.
     */
    public void startDrawThread() {
        drawing = true;
        init();
    }

    public void setSn(String sn) {
        deviceType = DeviceTypeUtils.getDeviceType(sn);
    }

    public void startDrawThread(int i) {
        drawing = true;
        init();
        camnum = i;
    }

    public void stopDraw() {
        drawing = false;
    }

    /**
     * The paint set here is used only for the camera-number text.
     */
    private void init() {
        holder = getHolder();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(50f);
        paint.setStrokeWidth(4f);

        new Thread(new Runnable() {
            @Override
            public void run() {

                while (drawing) {
                    long beginTime = System.currentTimeMillis();
                    if (imageQueue.size() > 0) {
                                // A null canvas makes run return, so this thread ends even though
                                // drawing stays true.
                                Canvas canvas = holder.lockCanvas();

                                synchronized (holder) {
                                    if (canvas == null) {
                                        return;
                                    }
                                    canvas.drawARGB(255, 0, 0, 0);

                                    Bitmap image = imageQueue.poll();

                                    Rect bounds = canvas.getClipBounds();

                                    // For these device types the frame is squeezed into a centred
                                    // strip 400 px wide: with a clip right of 1080, r = 340 and
                                    // the bounds become 340..740.
                                    if(deviceType == DeviceType.SENSE_PRO || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE){
                                        int r =  (bounds.right - 400)/2;
                                        bounds = new Rect(r,0,bounds.right-r,bounds.bottom);
                                    }

                                    System.gc();
                                    if (image != null) {
                                        Bitmap style;
                                          // For other device types adjustPhotoRotation returns the
                                          // image unrotated, so the -90 has no effect there.
                                          if(deviceType == DeviceType.OME || deviceType == DeviceType.RANGE){
                                            style = adjustPhotoRotation(image, 90);
                                        }else {
                                            style = adjustPhotoRotation(image, -90);
                                         }
                                        canvas.drawBitmap(style, null, bounds, null);
                                        // style is either the rotated copy (the original was
                                        // already recycled) or the original itself, so this frees
                                        // the bitmap taken from the queue in both cases.
                                        style.recycle();
                                    }

                                    if (eyesRects.size() > 0) {
                                        lastRect = eyesRects.poll();
                                    }

                                    if(null != cameraIndex){
                                        canvas.drawText(cameraIndex, 10, 50, paint);
                                    }
                                }
                                // Posting the canvas is what makes the frame visible and releases
                                // the surface lock for the next pass.
                                if (canvas != null) {
                                    holder.unlockCanvasAndPost(canvas);
                                }

                    }
                    long endTime = System.currentTimeMillis();
                    // Keeps each pass near 50 ms: a pass that took 30 ms sleeps 20 ms, and one
                    // that took 60 ms loops again at once.
                    long time = 50 - (endTime - beginTime);
                    if (time > 0) {
                        try {
                            Thread.sleep(time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Rotates about the bitmap centre only for the three listed device types; on success the input
     * is recycled and the new bitmap returned, and if createBitmap throws the input comes back
     * unchanged.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        if(deviceType == DeviceType.SENSE_PRO || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE){
            Matrix m = new Matrix();
            m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
                    (float) bm.getHeight() / 2);
            try {
                Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
                bm.recycle();
                return bm1;

            } catch (Exception e) {
                // 旋转失败时返回原图
            }
        }
        return bm;
    }

    /**
     * Until resize has set both sizes, normal measuring applies; afterwards the view always
     * reports the fixed size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (-1 == mWidth || -1 == mHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * Sets the surface buffer to the same size, so drawn frames are not scaled by the surface;
     * requestLayout makes onMeasure pick up the new size.
     */
    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;

        getHolder().setFixedSize(width, height);//设置Surface缓冲区大小

        requestLayout();//重新布局
        invalidate();//重新绘制
    }
}
