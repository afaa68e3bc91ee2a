/*
 * FrameLayout that fills itself with one VideoSurfaceView and wires up that surface's lifecycle.
 * When the surface is created, the view is marked ready, given its holder and paint settings, and
 * a new worker thread is started with CameraFrameRunnable. When the surface is destroyed, the view
 * is marked not ready. The remaining setters forward serial number, camera id, corner rounding and
 * draw suppression to that surface.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import app.ui.overlay.CameraFrameRunnable;

public class CameraView extends FrameLayout {
    public VideoSurfaceView surfaceView;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        VideoSurfaceView videoSurfaceView = new VideoSurfaceView(getContext());
        this.surfaceView = videoSurfaceView;
        // -3 is PixelFormat.TRANSLUCENT, and the -1 layout parameters are MATCH_PARENT, so the
        // surface covers the whole layout.
        videoSurfaceView.getHolder().setFormat(-3);
        addView(this.surfaceView, new FrameLayout.LayoutParams(-1, -1));
        VideoSurfaceView videoSurfaceView2 = this.surfaceView;
        videoSurfaceView2.getHolder().addCallback(new CameraSurfaceCallback(videoSurfaceView2));
    }

    public static final class CameraSurfaceCallback implements SurfaceHolder.Callback {
        public VideoSurfaceView surfaceView;

        public CameraSurfaceCallback(VideoSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        @Override // android.view.SurfaceHolder.Callback
        public final void surfaceCreated(SurfaceHolder surfaceHolder) {
            // ready and surfaceHolder are set before Thread.start, which guarantees the runnable
            // sees both values from its first step.
            this.surfaceView.ready = true;
            VideoSurfaceView videoSurfaceView = this.surfaceView;
            videoSurfaceView.surfaceHolder = videoSurfaceView.getHolder();
            // -65536 is 0xFFFF0000, opaque red; the paint becomes a 4-pixel stroke with 50-pixel
            // text.
            this.surfaceView.paint.setColor(-65536);
            this.surfaceView.paint.setStyle(Paint.Style.STROKE);
            this.surfaceView.paint.setTextSize(50.0f);
            this.surfaceView.paint.setStrokeWidth(4.0f);
            // A fresh thread is started on every surface creation, and destruction only clears
            // ready.
            new Thread(new CameraFrameRunnable(this.surfaceView)).start();
        }

        @Override // android.view.SurfaceHolder.Callback
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override // android.view.SurfaceHolder.Callback
        public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            this.surfaceView.ready = false;
        }
    }

    public VideoSurfaceView getCameraSurface() {
        return this.surfaceView;
    }

    /**
     * This is null-checked like setDrawNothing, whereas setSn and setCameraID rely on the surface
     * assigned in the constructor.
     */
    public void setBottomRadius(int radius) {
        VideoSurfaceView videoSurfaceView = this.surfaceView;
        if (videoSurfaceView != null) {
            videoSurfaceView.setBottomRadius(radius);
        }
    }

    public void setSn(String sn) {
        this.surfaceView.setSn(sn);
    }

    public void setCameraID(int cameraID) {
        this.surfaceView.setCameraID(cameraID);
    }

    public void setDrawNothing(boolean drawNothing) {
        VideoSurfaceView videoSurfaceView = this.surfaceView;
        if (videoSurfaceView != null) {
            videoSurfaceView.setDrawNothing(drawNothing);
        }
    }

    /**
     * Unlike setBottomRadius, this rounds the surface by clipping it to an outline from
     * CornerOutlineProvider; each call builds a new provider.
     */
    public void setBottomRoundCorner(int radius) {
        CornerOutlineProvider cornerOutlineProvider = new CornerOutlineProvider(radius);
        this.surfaceView.setOutlineProvider(cornerOutlineProvider);
        this.surfaceView.setClipToOutline(true);
    }
}
