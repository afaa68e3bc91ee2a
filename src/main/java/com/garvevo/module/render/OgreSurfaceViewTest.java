/*
 * Builds the same full-size translucent SurfaceView host as OgreSurfaceView, but drives
 * OgreNativeTest with a per-instance lifecycle and simpler gesture handling. Construction calls
 * create with a no-op callback, each valid surfaceCreated calls init with the layout size, asset
 * manager and surface, and detaching from the window calls destroy. Surface changes and
 * destruction are not forwarded. TouchListener maps one finger to button 1 and two fingers to
 * button 2 or 3, comparing the finger spacing between consecutive events against fixed pixel
 * thresholds.
 */
package com.garvevo.module.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class OgreSurfaceViewTest extends FrameLayout {

    /**
     * Logs under the same tag as OgreSurfaceView, so lines from both views appear together.
     */
    private static String TAG = "OgreSurfaceView";
    static {
        System.loadLibrary("3dRenderSdk");
    }
    private SurfaceView cameraSurface;
    private AssetManager assetMgr = null;
    private SurfaceHolder holder;

    public int surfaceWidth;
    public int surfaceHeight;

    public OgreSurfaceViewTest(Context context) {
        super(context);
        init();
    }

    public OgreSurfaceViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs at construction, before any surface exists, so create precedes the init call made
        // from surfaceCreated.
        OgreNativeTest.create(OgreSurfaceViewTest::initCallback);
        cameraSurface = new SurfaceView(getContext());
        holder = cameraSurface.getHolder();
        if (assetMgr == null) {
            assetMgr = getResources().getAssets();
        }
        cameraSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        addView(cameraSurface, new LayoutParams(-1, -1));
        //增加surfaceView的回调接口以管理surface
        cameraSurface.getHolder().addCallback(new SurfaceCallback(cameraSurface));

        this.setOnTouchListener(new TouchListener());
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        public SurfaceView videoSurfaceView;

        public SurfaceCallback(SurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A missing or invalid surface is skipped without calling native code.
            if (holder.getSurface() == null || !holder.getSurface().isValid()) {
                return;
            }
            Log.i(TAG, "holder:" + holder + ", surface:" + holder.getSurface());

            surfaceWidth = getWidth();
            surfaceHeight = getHeight();
            Log.w(TAG, "retW=" + surfaceWidth + ";retH=" + surfaceHeight);

            // There is no guard, so every valid surfaceCreated calls init again, including after
            // the surface is recreated.
            OgreNativeTest.init(surfaceWidth, surfaceHeight, assetMgr, holder.getSurface());
        }

        /**
         * Size changes and surface destruction are not forwarded to the native side.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Passed to create as its callback and does nothing.
     */
    private static void initCallback() {

    }

    @Override
    public void onDetachedFromWindow() {
        Log.w(TAG, "onDetachedFromWindow");
        // Native teardown runs on each detach, before the superclass handler; the view's
        // constructor is the only place that calls create.
        OgreNativeTest.destroy();
        super.onDetachedFromWindow();

    }

    public static class TouchListener implements OnTouchListener {
        private static String TOUCH_TAG = "Touch";

        public static enum TouchMode {
            NONE,
            ROTATE,
            DRAG,
            ZOOM
        }

        public TouchMode mMode = TouchMode.NONE;
        /**
         * The spacing from the previous two-finger event; every move overwrites it, so result is a
         * per-event change rather than a distance from the gesture start.
         */
        public float mDistanceOrigin;
        public PointF mOneFingerOrigin = new PointF(0, 0);
        public PointF mTwoFingerOrigin = new PointF(0, 0);

        private TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int numPoints = event.getPointerCount();
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            Log.i("spdlog", "Action:" + action + ", Points:" + numPoints + "," + "Mode:" + mMode);
            // Events with three or more pointers are ignored, but they are still consumed.
            switch (numPoints) {
                case 1:
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            changeMode(TouchMode.ROTATE, event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            OgreNativeTest.mouseMoveEvent(event.getX(0), event.getY(0));
                            mOneFingerOrigin.x = event.getX(0);
                            mOneFingerOrigin.y = event.getY(0);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            changeMode(TouchMode.NONE, event);
                            break;
                        default:

                            Log.e(TOUCH_TAG, "1 point Action not captured");
                            break;
                    }
                    break;
                case 2:
                    switch (action) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Entering DRAG seeds mDistanceOrigin from the current spacing, after
                            // releasing button 1 if one finger was rotating.
                            changeMode(TouchMode.DRAG, event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            Log.e(TOUCH_TAG, "point2 up");
                            changeMode(TouchMode.NONE, event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dist_cur = sqrDistance(event);
                            float result = dist_cur - mDistanceOrigin;
                            // The value is overwritten before the mode checks, so both thresholds
                            // below apply to the change since the last event only.
                            mDistanceOrigin = dist_cur;
                            Log.e("spdlog", "-----result000=" + result + ";22=" + mMode.name());
                            if (mMode == TouchMode.DRAG) {
                                // A fixed 30 px jump within one event enters ZOOM: a spacing of
                                // 100 followed by 135 gives result 35 and switches, while a steady
                                // pinch of 5 px per event stays in DRAG.
                                if (result > 30 || result < -30 ) {
                                    changeMode(TouchMode.ZOOM, event);
                                } else {
                                    OgreNativeTest.mouseMoveEvent(event.getX(0), event.getY(0));
                                    mOneFingerOrigin.x = event.getX(0);
                                    mOneFingerOrigin.y = event.getY(0);
                                }
                            } else if (mMode == TouchMode.ZOOM) {
                                // Each zoom event that changes by more than 1 px is sent at once:
                                // 135 followed by 140 sends (x, 5) and adds 5 to the kept y, while
                                // a change of 1 px or less drops back to DRAG.
                                if (result > 1 || result < -1 ) {
                                    Log.e("spdlog", "-----result=" + result);
                                    mOneFingerOrigin.y += result;
                                    OgreNativeTest.mouseMoveEvent(mOneFingerOrigin.x,
                                            result);
                                } else {
                                    changeMode(TouchMode.DRAG, event);
                                }
                            } else {
                                Log.e(TOUCH_TAG, "2 point Action not captured");
                            }
                            break;
                        default:
                            Log.e(TOUCH_TAG, "2 point Action not captured");
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void changeMode(TouchMode newMode, MotionEvent event) {
            if (mMode == newMode) {
                return;
            }
            Log.i(TOUCH_TAG, "ChangeMode:" + newMode.name());
            // The release always comes before the press; buttons are ROTATE 1, ZOOM 3 and DRAG 2,
            // taken at the first pointer of the triggering event.
            switch (mMode) {
                case NONE:
                    break;
                case ROTATE:
                    OgreNativeTest.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 1);
                    break;
                case ZOOM:
                    OgreNativeTest.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 3);
                    break;
                case DRAG:
                    OgreNativeTest.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 2);
                    break;
            }

            mMode = newMode;
            switch (mMode) {
                case NONE:
                    break;
                case ROTATE:
                    OgreNativeTest.mouseButtonPressEvent(event.getX(0), event.getY(0), 1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    break;
                case ZOOM:
                    // ZOOM and DRAG both read pointer 1, so they are only entered from two-pointer
                    // events.
                    mDistanceOrigin = sqrDistance(event);
                    mTwoFingerOrigin.x = event.getX(1);
                    mTwoFingerOrigin.y = event.getY(1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    // The zoom press is sent at the first finger's position.
                    OgreNativeTest.mouseButtonPressEvent(mOneFingerOrigin.x, mOneFingerOrigin.y, 3);
                    break;
                case DRAG:
                    mDistanceOrigin = sqrDistance(event);
                    mTwoFingerOrigin.x = event.getX(1);
                    mTwoFingerOrigin.y = event.getY(1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    OgreNativeTest.mouseButtonPressEvent(mOneFingerOrigin.x, mOneFingerOrigin.y, 2);
                    break;
            }
        }

        private float sqrDistance(MotionEvent event) {
            // Straight-line spacing between pointers 0 and 1: (0,0) and (30,40) give 50.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

}
