/*
 * Pulls an H.264 byte stream over HTTP GET, feeds it to the native decoder and hands each finished
 * picture to a DecodeListener. The constructor picks the frame size from the device type and
 * initializes the decoder. start then blocks its calling thread in the read-decode loop, and stop,
 * called from another thread, ends the loop and releases the decoder. decoderLock keeps
 * deinitDecoder from running during a DecodeFrame call. When decoding plus the listener fall far
 * behind a 50 ms per-frame pace, whole reads are discarded to catch up.
 */
package com.garvevo.net;

import com.garvevo.utils.DeviceType;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class H264Stream {
    private final String TAG = getClass().getSimpleName();
    public int decoderW = 1280;
    public int decoderH = 800;
    volatile boolean running = true;
    private final Object decoderLock = new Object();
    H264Decoder.DecodeListener listener;
    private boolean canContinue = false;
    InputStream stream = null;
    private int FRAME_MAX_LEN = 512000;

    public H264Stream(H264Decoder.DecodeListener callback, String deviceName){
        this.listener = callback;
        DeviceType deviceType = DeviceTypeUtils.getDeviceType(deviceName);
        // These four device types decode at 1280x800 with reads of up to 512000 bytes. Every other
        // type uses 800x600 and 307200 bytes.
        if(deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            decoderW = 1280;
            decoderH = 800;
        }else {
            decoderW = 800;
            decoderH = 600;
            FRAME_MAX_LEN = 307200;
        }
        // 初始化解码器
        H264Decoder.initDecoder(decoderW, decoderH);
    }

    private InputStream getVideoStream(String url) throws IOException {
        URL url2 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.connect();
        return conn.getInputStream();
    }

    public void stop() {
        running = false;
        // Taking the lock waits out any decode in progress. The loop rechecks running inside the
        // same lock, so no DecodeFrame call follows deinitDecoder.
        synchronized (decoderLock) {
            H264Decoder.deinitDecoder();
        }
        try {
            if(null != stream)
                stream.close();
            stream = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(String url) {
        canContinue = true;
        try {
            running = true;
            stream = getVideoStream(url);
            byte[] org_data = new byte[FRAME_MAX_LEN];
            // Holds one picture at 1.5 bytes per pixel plus a trailing flag byte; for example,
            // 1280x800 gives 1536000 + 1 = 1536001 bytes.
            byte[] dst_data = new byte[decoderW*decoderH*3/2+1];
            int sr, size;
            int MSPF = 50; // ms
            int real_time = 0;
            int ideal_time = 0;
            int deta_time = 1500;
            int skip_bytes = 0;
            while (running) {
                // While paused by setCanContinueH264(false), the loop spins without reading or
                // sleeping.
                if(!canContinue || stream.available() < 0){
                    continue;
                }
                sr = stream.read(org_data);
                // End of stream (-1) does not leave the loop, which keeps polling every 5 ms until
                // stop clears running.
                if (sr <= 0) {
                    Thread.sleep(5);
                    continue;
                }

                // Drops whole reads until the skip count reaches zero or below, and the read that
                // crosses zero is dropped as well.
                if (skip_bytes > 0) {
                    skip_bytes -= sr;
                    continue;
                }
                int offset = 0;
                size = sr;
                while (size > 0) {
                    byte[] frame;
                    if (offset == 0) {
                        frame = org_data;
                    } else {
                        // Later passes decode the unconsumed tail of this read, so size equals sr
                        // minus offset.
                        frame = Arrays.copyOfRange(org_data, offset, sr);
                    }
                    long temp_time = System.currentTimeMillis();
                    int w;
                    synchronized (decoderLock) {
                        if (!running) {
                            break;
                        }
                        w = H264Decoder.DecodeFrame(frame, size, dst_data);
                    }
                    long temp_time2 = System.currentTimeMillis();
                    int decode_time = (int)(temp_time2 - temp_time);
                    // A negative result abandons the rest of this read.
                    if (w < 0) {
                        break;
                    }
                    // Only a trailing flag byte of 1 marks a complete picture. Otherwise nothing
                    // is delivered for this pass.
                    if(dst_data[decoderW *decoderH *3/2] == 1) {
                        long temp_time3 = System.currentTimeMillis();
                        listener.onImageDecoded(dst_data, decoderW, decoderH, 0);
                        long temp_time4 = System.currentTimeMillis();
                        int image_time = (int)(temp_time4 - temp_time3);
                        long total_cost_time = decode_time + image_time;
                        if(total_cost_time > 35) {
                            Logger.i(TAG,"onImageDecoded and DecodeFrame cost time: " + total_cost_time + "ms, DecodeFrame cost time: " + decode_time + ", onImageDecode cost time: " + image_time);
                        }
                        // Each delivered picture adds its real cost and a 50 ms ideal. For
                        // example, after 100 pictures costing 6600 ms against 5000 ms, the lag is
                        // 1600 > 1500. So 1600 * 1024 = 1638400 bytes are skipped and both totals
                        // reset.
                        real_time += total_cost_time;
                        ideal_time += MSPF;
                        int lag = real_time - ideal_time;
                        if (lag > deta_time) {
                            skip_bytes = lag * 1024;
                            Logger.i(TAG,"actualFrameTime: " + real_time + ", theoreticalFrameTime: " + ideal_time + ", dropReadBytes: " + skip_bytes);
                            real_time = ideal_time = 0;
                        }
                    }
                    // 按解码器实际消耗的字节数前移
                    offset += w;
                    size -= w;
                }
            }
            if(null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.d(TAG,"IOException |stream.close===" + e.getMessage());
                    e.printStackTrace();
                }
            }
            Logger.d(TAG,"successfully close stream!");
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            Logger.d(TAG,"IOException | InterruptedException e, exception close stream!" + e.getMessage());
        }finally{
            if(null != stream) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d(TAG,"exception close stream!null != stream." + e.getMessage());
                }
            }
            Logger.d(TAG,"exception close stream!");
        }
    }

    /**
     * Pausing only stops reading, and the connection and decoder stay open.
     */
    public void setCanContinueH264(boolean canContinue) {
        this.canContinue = canContinue;
    }
}
