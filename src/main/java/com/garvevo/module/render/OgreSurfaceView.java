/*
 * Hosts a full-size translucent SurfaceView inside a FrameLayout and forwards its surface
 * lifecycle and touch gestures to OgreNative. SurfaceCallback starts the native side once per
 * process. The first valid surface triggers create and then init with the layout size, asset
 * manager and surface, while later surfaces are only re-notified and followed by a render request.
 * The static isInited flag carries this state across instances until destroyOgre clears it.
 * TouchListener turns one-finger touches into a button-1 press, move and release, and two-finger
 * touches into button 2 (drag) or button 3 (zoom), switching between them by how far the finger
 * spacing has changed.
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

public class OgreSurfaceView extends FrameLayout {

    private static String TAG = OgreSurfaceView.class.getSimpleName();
    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // any instance of this view exists.
        System.loadLibrary("3dRenderSdk");
    }
    private SurfaceView cameraSurface;
    private AssetManager assetMgr = null;
    private SurfaceHolder holder;

    /**
     * Copied from this layout's own size in surfaceCreated and passed to native init; they stay 0
     * until a valid surface has been created.
     */
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Static, so every instance shares it: it decides whether surfaceCreated runs the full native
     * create and init or only re-attaches a new surface, and only destroyOgre resets it.
     */
    public static boolean isInited = false;

    public OgreSurfaceView(Context context) {
        super(context);
        init();
    }

    public OgreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 释放ogre空间
     */
    public static void  destroyOgre(){
        // A call made before initialization, or a second call, does nothing; clearing the flag
        // makes the next surfaceCreated run create and init again.
        if(isInited){
            OgreNative.destroy();
            isInited = false;
        }
    }

    private void init() {
        cameraSurface = new SurfaceView(getContext());
        holder = cameraSurface.getHolder();
        if (assetMgr == null) {
            assetMgr = getResources().getAssets();
        }
        cameraSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // -1 is MATCH_PARENT in both directions, so the surface fills this layout.
        addView(cameraSurface, new LayoutParams(-1, -1));
        //增加surfaceView的回调接口以管理surface
        cameraSurface.getHolder().addCallback(new SurfaceCallback(cameraSurface));

        // The listener is set on this FrameLayout, so the coordinates it forwards are relative to
        // the layout.
        this.setOnTouchListener(new TouchListener());
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        public SurfaceView videoSurfaceView;

        public SurfaceCallback(SurfaceView videoSurfaceView) {
            this.videoSurfaceView = videoSurfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A missing or invalid surface is ignored, so native code is only handed a surface
            // that isValid accepts.
            if (holder.getSurface() == null || !holder.getSurface().isValid()) {
                return;
            }
            // The sizes come from the enclosing layout rather than the holder; surfaceChanged
            // later supplies the holder's own width and height.
            surfaceWidth = getWidth();
            surfaceHeight = getHeight();
            if(!isInited) {
                // The create callback is empty; on this path create always precedes init, and the
                // flag is set only after both calls return.
                OgreNative.create(() -> {
                });
                OgreNative.init(surfaceWidth, surfaceHeight, assetMgr, holder.getSurface());
                isInited = true;
            } else {
                Log.i(TAG, "surfaceCreated 11111");
                // Later surfaces, such as one recreated after surfaceDestroyed, are handed over
                // without re-running init, and a render is then requested.
                OgreNative.notifySurfaceCreated(holder.getSurface());
                OgreNative.requestRender();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged " + width + ", " + height);
            // Only landscape sizes are forwarded: 1920x1080 reaches onWindowSizeChanged, while
            // 1080x1920 or a square size is only logged.
            if (width > height) {
                OgreNative.onWindowSizeChanged(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pairs with notifySurfaceCreated: isInited stays true here, so the next
            // surfaceCreated takes the re-attach path.
            OgreNative.notifySurfaceDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching does not tear down native state; that is left to the static destroyOgre.
        Log.w(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * Touch state machine in which mMode records which virtual mouse button is held natively, and
     * changeMode releases the old button before pressing the new one.
     */
    public static class TouchListener implements OnTouchListener {
        private static String TOUCH_TAG = "TOUCH_TAG";

        public static enum TouchMode {
            NONE,
            ROTATE,
            DRAG,
            ZOOM
        }

        public TouchMode mMode = TouchMode.NONE;
        /**
         * The finger spacing, from sqrDistance, when the current drag or zoom began; each
         * two-finger move measures result against it.
         */
        public float mDistanceOrigin;
        /**
         * The spacing seen on the previous two-finger move, used to compute the per-event delta.
         */
        public float mDistanceLast;
        public float mDistanceEnterZoom;
        /**
         * Zoom deltas not yet sent; they go out in one call once their absolute sum passes
         * ZOOM_MIN_DISTANCE_2, and they are cleared on every change into or out of ZOOM.
         */
        public float mZoomAccumulatedDelta;

        public PointF mOneFingerOrigin = new PointF(0, 0);
        public PointF mTwoFingerOrigin = new PointF(0, 0);
        public PointF mOneFingerEnterZoom = new PointF(0, 0);

        /**
         * Pixel thresholds filled lazily from dp on the first touch, because the listener has no
         * Context before then; 0 means not yet computed.
         */
        private int ZOOM_MIN_DISTANCE;
        private int ZOOM_MIN_DISTANCE_2;

        private TouchListener() {
        }

        private int dp2px(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at
            // density 2.0, 30dp gives 60.5 → 60 px and 5dp gives 10.5 → 10 px.
            return (int) (dp * scale + 0.5f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int numPoints = event.getPointerCount();
            // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (ZOOM_MIN_DISTANCE == 0) {
                ZOOM_MIN_DISTANCE = dp2px(v.getContext(), 30.f);
                ZOOM_MIN_DISTANCE_2 = dp2px(v.getContext(), 5.f);
            }

            Log.i(TOUCH_TAG, "Action:" + action + ", Points:" + numPoints + "," + "Mode:" + mMode);
            // Events are dispatched by pointer count first; events with three or more pointers
            // fall to the default and are ignored, but they are still consumed.
            switch (numPoints) {
                case 1:
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            changeMode(TouchMode.ROTATE, event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A single-finger move is sent as an absolute position, whatever mode
                            // is current.
                            OgreNative.mouseMoveEvent(event.getX(0), event.getY(0));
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
                            Log.i(TOUCH_TAG, "" + event.getX(0) + "," + event.getY(0)
                                    + ",  " + event.getX(1) + "," + event.getY(1));
                            // The start spacing and the previous spacing are both seeded here, so
                            // the first two-finger move measures from the moment the second finger
                            // landed.
                            mDistanceLast = mDistanceOrigin = sqrDistance(event);
                            Log.i(TOUCH_TAG, "-----mDistanceOrigin="
                                    + mDistanceOrigin + ";mMode=" + mMode.name());
                            // If one finger was rotating, this releases button 1 and then presses
                            // button 2 at the first pointer's position.
                            changeMode(TouchMode.DRAG, event);
                            break;
                        // The event still counts two pointers while one of them lifts, so the mode
                        // returns to NONE here, and the remaining finger's moves are sent with no
                        // button pressed.
                        case MotionEvent.ACTION_POINTER_UP:
                            Log.e(TOUCH_TAG, "point2 up");
                            changeMode(TouchMode.NONE, event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dist_cur = sqrDistance(event);
                            float result = dist_cur - mDistanceOrigin;
                            float delta = dist_cur - mDistanceLast;
                            Log.i(TOUCH_TAG, "distance=" + dist_cur + ";result=" + result + ";mMode=" + mMode.name());
                            if (mMode == TouchMode.DRAG) {
                                // Zoom starts once the spacing has moved more than
                                // ZOOM_MIN_DISTANCE from the drag start: with a start of 200 and a
                                // 60 px threshold, a spacing of 265 (result 65) switches to ZOOM,
                                // and changeMode re-bases the start to 265.
                                if (Math.abs(result) > ZOOM_MIN_DISTANCE) {
                                    changeMode(TouchMode.ZOOM, event);
                                    mDistanceEnterZoom = dist_cur;
                                } else {
                                    OgreNative.mouseMoveEvent(event.getX(0), event.getY(0));
                                    mOneFingerOrigin.x = event.getX(0);
                                    mOneFingerOrigin.y = event.getY(0);
                                }
                            } else if (mMode == TouchMode.ZOOM) {
                                Log.i(TOUCH_TAG, "-----result=" + result);
                                // While zooming, the spacing must stay more than 1 px from the
                                // zoom start; per-event deltas are summed and sent only when the
                                // sum's magnitude exceeds ZOOM_MIN_DISTANCE_2, so with 10 px,
                                // moves of +5 then +7 send 12 in one call.
                                if (Math.abs(result) > 1) {
                                    mZoomAccumulatedDelta += delta;
                                    if (Math.abs(mZoomAccumulatedDelta) > ZOOM_MIN_DISTANCE_2) {
                                        float sendDelta = mZoomAccumulatedDelta;
                                        mZoomAccumulatedDelta = 0;
                                        sendZoomMove(sendDelta);
                                    }
                                } else {
                                    // Once the spacing is back within 1 px of the zoom start, the
                                    // leftover sum is sent before changeMode runs, because leaving
                                    // ZOOM clears it.
                                    flushZoomAccumulated();
                                    changeMode(TouchMode.DRAG, event);
                                }
                            } else {
                                Log.e(TOUCH_TAG, "2 point Action not captured");
                            }
                            // Updated after every two-finger move in every mode, so the next delta
                            // covers one event only.
                            mDistanceLast = dist_cur;
                            break;
                        // Cancel ends the gesture and releases whichever button is held.
                        case MotionEvent.ACTION_CANCEL:
                            changeMode(TouchMode.NONE, event);
                            break;
                        default:
                            Log.e(TOUCH_TAG, "2 point Action not captured");
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, which keeps the rest of a gesture coming to
            // this listener after ACTION_DOWN.
            return true;
        }

        private void changeMode(TouchMode newMode, MotionEvent event) {
            // Re-entering the current mode does nothing, so no duplicate press is sent.
            if (mMode == newMode) {
                return;
            }
            Log.i(TOUCH_TAG, "ChangeMode:" + newMode.name());
            // Buttons map as ROTATE 1, DRAG 2 and ZOOM 3, and the release uses the first pointer
            // of the event that triggered the change.
            switch (mMode) {
                case NONE:
                    break;
                case ROTATE:
                    OgreNative.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 1);
                    break;
                case DRAG:
                    OgreNative.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 2);
                    break;
                case ZOOM:
                    mZoomAccumulatedDelta = 0;
                    OgreNative.mouseButtonReleaseEvent(event.getX(0),
                            event.getY(0), 3);
                    break;
            }

            mMode = newMode;
            switch (mMode) {
                case NONE:
                    break;
                case ROTATE:
                    OgreNative.mouseButtonPressEvent(event.getX(0), event.getY(0), 1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    break;
                case DRAG:
                    // Reads pointer 1, so DRAG is only entered from two-pointer events; re-basing
                    // here means a return from ZOOM measures the next zoom from this spacing.
                    mDistanceOrigin = sqrDistance(event);
                    mTwoFingerOrigin.x = event.getX(1);
                    mTwoFingerOrigin.y = event.getY(1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    OgreNative.mouseButtonPressEvent(mOneFingerOrigin.x, mOneFingerOrigin.y, 2);
                    break;
                case ZOOM:
                    mZoomAccumulatedDelta = 0;
                    mDistanceOrigin = sqrDistance(event);
                    mTwoFingerOrigin.x = event.getX(1);
                    mTwoFingerOrigin.y = event.getY(1);
                    mOneFingerOrigin.x = event.getX(0);
                    mOneFingerOrigin.y = event.getY(0);
                    mOneFingerEnterZoom.x = event.getX(0);
                    mOneFingerEnterZoom.y = event.getY(0);
                    // The zoom press is sent at (0,0) rather than at a finger position; later zoom
                    // moves go through sendZoomMove.
                    OgreNative.mouseButtonPressEvent(0, 0, 3);
                    Log.i(TOUCH_TAG, "zoom start, x=0,y=0");
                    break;

            }
        }

        private void flushZoomAccumulated() {
            // Sums within 0.001 of zero are dropped, so no empty move is sent.
            if (Math.abs(mZoomAccumulatedDelta) <= 0.001f) {
                return;
            }
            float sendDelta = mZoomAccumulatedDelta;
            mZoomAccumulatedDelta = 0;
            sendZoomMove(sendDelta);
        }

        private void sendZoomMove(float delta) {
            // The kept y grows by the sent amount, while the native call gets the delta itself as
            // its second argument, paired with the x captured when the zoom started.
            mOneFingerOrigin.y += delta;
            OgreNative.mouseMoveEvent(mOneFingerOrigin.x, delta);
        }

        private float sqrDistance(MotionEvent event) {
            // Returns the straight-line spacing between pointers 0 and 1, not its square: fingers
            // at (0,0) and (30,40) give 50. Both pointers must be present.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

}
