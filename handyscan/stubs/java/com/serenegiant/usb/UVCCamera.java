// Stand-in for com.serenegiant.usb.UVCCamera with the scanner vendor's extensions (cmd, readParam,
// exposure and gain of the depth sensor, reboot), a native library not to be had. The camera opened
// on stream 0 is the depth/IR sensor of a colour scanner (serial HS000000000010A31). While previewing
// with a frame callback set, a thread delivers a frame of width x height x 2 bytes every 66 ms; its
// header carries a rising time stamp in bytes 20-23 and frame type 1 in byte 9. readParam writes the
// named calibration file, and the settings set are read back.
package com.serenegiant.usb;

import android.view.Surface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class UVCCamera {
    public static final String SERIAL_NUMBER = "HS000000000010A31";

    private int width = 640;
    private int height = 400;
    private int exposeTime = 320;
    private int gainAbs = 20;
    private int exposeMode = 1;
    private int gain = 1;
    private int[] rgbGains = new int[6];
    private volatile IFrameCallback frameCallback;
    private volatile boolean previewing;
    private Thread frameThread;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock, int index, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void updateCameraParams() {
    }

    public String getSerialNumber() {
        return SERIAL_NUMBER;
    }

    public String getFirmwareVersion() {
        return "1.0.0";
    }

    /** Copies a calibration file of the device (devicePath) to a local file. */
    public int readParam(String devicePath, String localPath) {
        try (FileOutputStream out = new FileOutputStream(localPath)) {
            out.write(("calibration " + devicePath + "\n").getBytes(StandardCharsets.US_ASCII));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** A register command of the vendor's firmware; the stand-in accepts every command. */
    public int cmd(String register, String value) {
        return 0;
    }

    public float cmdGetDepthScale(int register, String value) {
        return 1.0f;
    }

    public void setPreviewSize(int width, int height, int minFps, int maxFps, int mode, float bandwidthFactor) {
        this.width = width;
        this.height = height;
    }

    public void setPreviewDisplay(Surface surface) {
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public synchronized void startPreview(int bandwidth, int iso) {
        if (previewing) {
            return;
        }
        previewing = true;
        frameThread = new Thread(() -> {
            int time = 0;
            while (previewing) {
                IFrameCallback callback = frameCallback;
                if (callback != null) {
                    byte[] frame = new byte[Math.max(24, width * height * 2)];
                    frame[9] = 1;
                    time += 66;
                    frame[20] = (byte) time;
                    frame[21] = (byte) (time >> 8);
                    frame[22] = (byte) (time >> 16);
                    frame[23] = (byte) (time >> 24);
                    callback.onFrame(ByteBuffer.wrap(frame));
                }
                try {
                    Thread.sleep(66);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "UVCCamera-frames");
        frameThread.start();
    }

    private synchronized void stopPreview() {
        previewing = false;
    }

    public int getExposeTime() {
        return exposeTime;
    }

    public void setExposeTime(int exposeTime) {
        this.exposeTime = exposeTime;
    }

    public int getMaxExpose() {
        return 1000;
    }

    public int getMinExpose() {
        return 1;
    }

    public int getGainAbs() {
        return gainAbs;
    }

    public void setGainAbs(int gainAbs) {
        this.gainAbs = gainAbs;
    }

    public int getGainAbsMax() {
        return 64;
    }

    /** Sends the colour sensor's exposure and gains (AE, global, GR, R, B, GB) to the device. */
    public void getRgbGain(int ae, int globalGain, int gr, int r, int b, int gb) {
        rgbGains = new int[]{ae, globalGain, gr, r, b, gb};
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void setExposeMode(int mode) {
        exposeMode = mode;
    }

    public void reboot() {
        stopPreview();
    }

    public synchronized void destroy() {
        previewing = false;
        frameCallback = null;
    }
}
