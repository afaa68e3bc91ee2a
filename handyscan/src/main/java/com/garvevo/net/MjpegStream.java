/*
 * Reads a framed JPEG stream over HTTP GET and passes each frame's raw bytes to a DecodeListener
 * without decoding them. Each frame is a fixed four-byte marker, a four-byte little-endian length
 * and then the payload. start blocks its calling thread until stop clears running, the stream ends
 * or a read fails.
 */
package com.garvevo.net;

import com.garvevo.utils.Logger;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MjpegStream {
    private final String TAG = getClass().getSimpleName();
    public int decoderW = 1280;
    public int decoderH = 800;
    volatile boolean running = true;
    H264Decoder.DecodeListener listener;
    private boolean canContinue = false;
    InputStream stream = null;
    private int FRAME_MAX_LEN = 512000;

    /**
     * deviceName is not used. decoderW and decoderH keep 1280x800, which are passed to the
     * listener with every frame.
     */
    public MjpegStream(H264Decoder.DecodeListener callback, String deviceName){
        this.listener = callback;
    }

    private InputStream getVideoStream(String url) throws IOException {
        URL url2 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Only clears the flag. The loop ends after its current read returns, and start closes the
     * stream itself.
     */
    public void stop() {
        running = false;
    }

    public void start(String url) {
        canContinue = true;
        try {
            running = true;
            stream = getVideoStream(url);
            BufferedInputStream bis = new BufferedInputStream(stream);
            while (running) {
                // While paused by setCanContinueMjpeg(false), the loop spins without reading.
                if(!canContinue){
                    continue;
                }
                int data1 = bis.read();
                int data2 = bis.read();
                int data3 = bis.read();
                int data4 = bis.read();
                // read keeps returning -1 once the stream has ended, so checking the fourth byte
                // is enough to detect the end.
                if (data4 < 0) {
                    break;
                }
                // A four-byte group that is not the marker is discarded, and the next four bytes
                // are tested.
                if((68 == data1) && (51 == data2) && (34 == data3) && (17 == data4)) {

                    byte[] len = new byte[4];
                    int len_read = 0;
                    while (len_read < 4) {
                        int n = bis.read(len, len_read, 4 - len_read);
                        if (n < 0) {
                            throw new EOFException();
                        }
                        len_read += n;
                    }
                    // The length is little-endian, so bytes 00 10 00 00 give 0 + 16*256 = 4096. A
                    // top byte of 128 or more wraps the int negative, which the check below
                    // rejects.
                    int mjpeg_length = (len[0] & 0xff) + (len[1] & 0xff) * 256 + (len[2] & 0xff) * 256 * 256 + (len[3] & 0xff) * 256 * 256 * 256;
                    // A bad length skips only the header, and scanning resumes on the bytes that
                    // follow it.
                    if (mjpeg_length <= 0 || mjpeg_length > FRAME_MAX_LEN) {
                        Logger.d(TAG, "invalid mjpeg frame length: " + mjpeg_length);
                        continue;
                    }
                    byte[] mjpeg_data = new byte[mjpeg_length];

                    int read_size = 0;
                    // read may return fewer bytes than asked, so this loops until the payload is
                    // full. An early end throws EOFException, which is caught below and ends
                    // start.
                    while (read_size < mjpeg_length) {
                        int n = bis.read(mjpeg_data, read_size, mjpeg_length - read_size);
                        if (n < 0) {
                            throw new EOFException();
                        }
                        read_size += n;
                    }
                    if (listener != null)
                        listener.onImageDecoded(mjpeg_data, decoderW, decoderH, 0);
                }
            }
            if(null != stream) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.d(TAG,"successfully close stream!");
        } catch (IOException e) {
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

    public void setCanContinueMjpeg(boolean canContinue) {
        this.canContinue = canContinue;
    }
}
