// Stand-in for the renderer's native interface (OgreNative in the 3dRenderSdk native library, which
// is not available here). Every call is a no-op, so an OgreSurfaceView shows an empty surface.
package com.garvevo.module.render;

import android.content.res.AssetManager;
import android.view.Surface;

public class OgreNative {

    public static void create(Runnable initCallback) {
    }

    public static void init(int width, int height, AssetManager assetManager, Surface surface) {
    }

    public static void destroy() {
    }

    public static void notifySurfaceCreated(Surface surface) {
    }

    public static void notifySurfaceDestroy() {
    }

    public static void onWindowSizeChanged(int width, int height) {
    }

    public static void requestRender() {
    }

    public static void mouseMoveEvent(float x, float y) {
    }

    public static void mouseButtonPressEvent(float x, float y, int button) {
    }

    public static void mouseButtonReleaseEvent(float x, float y, int button) {
    }
}
