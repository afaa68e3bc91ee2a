// Stand-in for loading the "3dRenderSdk" native library in OgreSurfaceViewTest: with this shadow
// Robolectric instruments the view and skips the load; the view then talks to the OgreNativeTest
// stand-in. It extends ShadowViewGroup, as shadows follow the class hierarchy.
package com.garvevo.module.render;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(value = OgreSurfaceViewTest.class, isInAndroidSdk = false)
public class ShadowOgreSurfaceViewTest extends ShadowViewGroup {
}
