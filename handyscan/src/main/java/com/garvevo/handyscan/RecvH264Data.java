/*
 * Thread that polls a shared frame buffer without end. The byte just past the YUV420 area is a
 * ready flag. When it reads 1, the thread decodes the frame into a Bitmap, sends its pixels to
 * AlgoInterface.postRGB, queues the Bitmap for VideoSurfaceView and clears the flag. When it is 0,
 * the thread sleeps 5 ms and checks again.
 */
package com.garvevo.handyscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvavel.algo.AlgoInterface;
import com.garvevo.utils.DeviceType;
import com.garvevo.utils.Utils;
import com.garvevo.view.VideoSurfaceView;

import java.nio.ByteBuffer;

/**
 * 接收H.264数据
 */
class RecvH264Data extends Thread {
    private byte[] mBuffer;
    private int mWidth, mHeight;
    private AlgoInterface mAlgoInterface;
    private VideoSurfaceView mVideoSurfaceView;
    private DeviceType deviceType;
    private String TAG = getClass().getSimpleName();

    RecvH264Data(DeviceType deviceType, byte[] buffer, int width, int height, AlgoInterface algoInterface, VideoSurfaceView vsv) {
        this.deviceType = deviceType;
        this.mBuffer = buffer;
        this.mWidth = width;
        this.mHeight = height;
        this.mAlgoInterface = algoInterface;
        this.mVideoSurfaceView = vsv;
    }

    @Override
    public void run() {
        while (true) {
            // The flag sits at index width*height*3/2, which is the YUV420 frame size. For 640x400
            // that is index 384000.
            if (mBuffer[mWidth * mHeight * 3 / 2] == 1) {
                Bitmap bitmap;
                int timestamp = 0;
                if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                    // Reads the four bytes before the flag as a little-endian timestamp. Bytes 10
                    // 00 00 00 give 16.
                    timestamp = (mBuffer[mWidth * mHeight * 3 / 2 - 4] & 0xFF)
                            + (mBuffer[mWidth * mHeight * 3 / 2 - 3] & 0xFF) * 0x100
                            + (mBuffer[mWidth * mHeight * 3 / 2 - 2] & 0xFF) * 0x100 * 0x100
                            + (mBuffer[mWidth * mHeight * 3 / 2 - 1] & 0xFF) * 0x100 * 0x100 * 0x100;
                    // For these device types the buffer holds an encoded image for BitmapFactory;
                    // the other types go through YUV420 conversion.
                    bitmap = BitmapFactory.decodeByteArray(mBuffer, 0, mBuffer.length);
                } else {
                    bitmap = Utils.YUV_420ByteArray_toRGB8888_Bitmap(mBuffer, mWidth, mHeight);
                }
                // The flag is cleared right after decoding, before the slower copy and posting, so
                // the buffer's writer can refill it.
                mBuffer[mWidth * mHeight * 3 / 2] = 0;

                if (bitmap != null) {
                    // Sized at 4 bytes per pixel to hold the Bitmap's pixels as copied by
                    // copyPixelsToBuffer.
                    ByteBuffer buffData = ByteBuffer.wrap(new byte[bitmap.getWidth() * bitmap.getHeight() * 4]);
                    bitmap.copyPixelsToBuffer(buffData);

                    ScanActivity.hasRgbReceive = true;

                    mAlgoInterface.postRGB(buffData.array(), mWidth * mHeight * 4, mWidth, mHeight, timestamp);
                    mVideoSurfaceView.imageQueue.add(bitmap);
                }
            } else {
                try { Thread.sleep(5); } catch (InterruptedException e) { e.printStackTrace();}
            }
        }
    }
}
