// Stand-in for the renderer's native interface used by OgreSurfaceViewTest (OgreNativeTest in the
// 3dRenderSdk native library). It takes the same calls as OgreNative, so it answers with the same
// no-ops.
package com.garvevo.module.render;

public class OgreNativeTest extends OgreNative {
}
