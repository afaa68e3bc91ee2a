// Stand-in for the "3dRenderSdk" native library behind Rv3dRenderSdk (the model renderer). Every
// native answers Robolectric's default (nothing, 0, false); the library load is skipped.
package com.garvevo.module.render;

import org.robolectric.annotation.Implements;

@Implements(value = Rv3dRenderSdk.class, isInAndroidSdk = false)
public class ShadowRv3dRenderSdk {
}
