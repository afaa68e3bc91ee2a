// Stand-in for the "Depth" native library behind DepthUtils (aligning RGB to the depth size).
// alignRgb2DepthSize does nothing; Robolectric skips the library load.
package com.serenegiant.usb;

import org.robolectric.annotation.Implements;

@Implements(value = DepthUtils.class, isInAndroidSdk = false)
public class ShadowDepthUtils {
}
