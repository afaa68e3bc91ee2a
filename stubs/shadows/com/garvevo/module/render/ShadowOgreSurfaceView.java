// Stand-in for loading the "3dRenderSdk" native library in OgreSurfaceView: with this shadow
// Robolectric instruments the view and skips the load; the view then talks to the OgreNative
// stand-in. It extends ShadowViewGroup, as shadows follow the class hierarchy. It keeps the view
// made last, whose size the renderer's screen capture takes.
package com.garvevo.module.render;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.lang.ref.WeakReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = OgreSurfaceView.class, isInAndroidSdk = false)
public class ShadowOgreSurfaceView extends ShadowViewGroup {

    private static WeakReference<OgreSurfaceView> latest = new WeakReference<>(null);

    @RealObject
    private OgreSurfaceView ogreView;

    /** The render view made last, or null. */
    public static OgreSurfaceView latestView() {
        return latest.get();
    }

    @Implementation
    protected void init() {
        latest = new WeakReference<>(ogreView);
        reflector(OgreSurfaceViewReflector.class, ogreView).init();
    }

    @ForType(OgreSurfaceView.class)
    interface OgreSurfaceViewReflector {
        @Direct
        void init();
    }
}
