/*
 * Loads the native Depth library when the class is first used and reorders packed pixel bytes in
 * place.
 */
package com.serenegiant.usb;

public class DepthUtils {

    static {
        System.loadLibrary("Depth");
    }

    public static native void alignRgb2DepthSize(String name, String ext, byte[] depth, byte[] rgb);
    /**
     * Rotates each int right by 8 bits in the same array, so 0x11223344 becomes 0x44112233.
     */
    public static int[] rgbx2argb(int[] chars){
        for (int i= 0; i<chars.length; i++){
            int c = chars[i];
            chars[i] = c << 24 | c >>> 8;
        }
        return chars;
    }

}
