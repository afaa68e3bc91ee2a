// Stand-in for the "h264" native library behind H264Decoder (the H.264 frame decoder). Nothing is
// decoded: every native answers 0; Robolectric skips the library load.
package com.garvevo.net;

import org.robolectric.annotation.Implements;

@Implements(value = H264Decoder.class, isInAndroidSdk = false)
public class ShadowH264Decoder {
}
