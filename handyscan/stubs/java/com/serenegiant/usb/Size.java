// Stand-in for com.serenegiant.usb.Size (the UVCCamera library): a frame size.
package com.serenegiant.usb;

public class Size {
    public int width;
    public int height;
}
