/*
 * Plain holder for one format's fields and its list of sizes.
 */
package com.serenegiant.usb;

import java.util.List;

public class Format {
    public int bitsPerPixel;
    public int index;
    public int type;
    public String GUID;
    public List<Size> sizes;
}
