// Stand-in for com.serenegiant.usb.IFrameCallback (the UVCCamera library): receives each frame.
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
