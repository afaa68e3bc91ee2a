/*
 * Connects to a networked depth camera through HTTP CGI endpoints at one IP address. It reads the
 * device serial, downloads parameter files, sends setting commands and reads depth frames from
 * long-lived HTTP responses. The reader picks one of two framings by the device type derived from
 * the serial: a fixed header followed by width*height*type raw bytes, or a header with a
 * little-endian length and a QuickLZ-compressed payload. Frames and errors reach the Callback on
 * background threads. The volatile flags isStart and canContinue are shared by every reader loop
 * and by the disconnect watcher. setSn and setResolution feed the type choice and the frame size,
 * so they come before a stream is started.
 */
package com.garvevo.net;

import android.text.TextUtils;
import android.util.Log;

import com.garvevo.utils.DeviceType;
import com.garvevo.utils.DeviceTypeUtils;
import com.garvevo.utils.Logger;
import com.garvevo.utils.QuickLZ;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetCamera {
    public static final int RGB_AUTO = 0;
    public static final int RGB_MANUAL = 1;
    private final String TAG = getClass().getSimpleName();

    private String ip;
    private int height;
    private int width;
    private int type;
    private long lastSettingTime = 0;
    /**
     * isStart is the loop condition of every frame reader, and stopStream clears it; isStoped is
     * set false when a reader begins and true when it leaves its loop.
     */
    private volatile boolean isStart, isStoped;
    private int rgbGainVal;
    private Callback callback;
    private int depthGain;
    private int depthExpose;
    private H264Stream stream = null;
    private MjpegStream mjpegStream = null;
    private String sn;
    /**
     * Pause flag: while it is false, the reader loops and the disconnect watcher spin without
     * reading, so their connections stay open; setCanContinue also forwards it to the H264 and
     * MJPEG streams.
     */
    private volatile boolean canContinue = false;

    public void setParamback(NetworkParamback paramback) {
        this.paramback = paramback;
    }

    /**
     * Notified only by downloads whose URL names the Q.bin parameter file, and by copyFileSuccuss.
     */
    private NetworkParamback paramback;

    /**
     * Stores only the address; the serial and the resolution are supplied later through setSn and
     * setResolution.
     */
    NetCamera(String ipAddress) {
        this.ip = ipAddress;
    }

    /**
     * Resolves the device type from the current serial and caches it in deviceType, which
     * setRgbExposeMode and setRGBGain also read. It then starts a one-shot reader thread:
     * stream2Run for the four compressed-stream types, stream1Run otherwise. Each call starts
     * another thread.
     */
    public void startStream() {
        isStart = true;
        canContinue = true;
        deviceType = DeviceTypeUtils.getDeviceType(sn);
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            new Thread(stream2Run).start();
        } else {
            new Thread(stream1Run).start();
        }
    }

    /**
     * On a new thread, creates either an MJPEG reader on camera_id=50 or an H264 reader on
     * camera_id=80. The reader is kept in a field so that stopH264 and setCanContinue can reach it
     * later. It does not update the cached deviceType.
     */
    public void startH264(H264Decoder.DecodeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceType deviceType = DeviceTypeUtils.getDeviceType(sn);
                if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
                    mjpegStream = new MjpegStream(listener, sn);
                    mjpegStream.start("http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=50&type_id=20&async_flag=0");
                } else {
                    stream = new H264Stream(listener, sn);
                    stream.start("http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=80&type_id=20&async_flag=0");
                }
            }
        }).start();
    }

    /**
     * Only clears the flag, and the reader notices it at its next loop check. stream1Run sets no
     * read timeout, so its thread can stay blocked in read until more data or an error arrives.
     */
    public void stopStream() {
        isStart = false;
    }

    /**
     * Stopping runs on a separate thread so the caller does not wait for the stream to shut down;
     * the surrounding catch covers only starting that thread.
     */
    public void stopH264() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (stream != null) {
                        stream.stop();
                        stream = null;
                    }
                    if (mjpegStream != null) {
                        mjpegStream.stop();
                        mjpegStream = null;
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These values are sent as the display-resolution command when stream1Run or stream2Run
     * starts, and they fix the raw frame size width*height*type; for example, 640x480 with type 2
     * gives 614400 bytes.
     */
    public void setResolution(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /**
     * Builds the device download URL for remoteName and writes the body to the local path through
     * downloadFile, so it gets that method's three attempts and its Q.bin notifications.
     */
    public synchronized boolean getParam(String remoteName, String localName) {
        String strUrl = "http://" + ip + "/cgi-bin/zx_cmd.cgi?download=" + remoteName;
        File file = new File(localName);
        return downloadFile(strUrl, file);
    }

    /**
     * Probes the device with a 100 ms connect timeout and takes the first response line as the
     * serial. The result is null on a non-200 code, on a timeout, on any exception, or when the
     * line fails checkIsNumAndLetter; an empty line also fails that check and gives null. The
     * local sn shadows the field, so the field is left unchanged.
     */
    public synchronized String testNet() {
        try {
            URL url = new URL("http://" + ip + "/cgi-bin/zx_cmd.cgi?get_sn");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(100);
            conn.connect();
            int code = conn.getResponseCode();
            String sn = null;
            if (code == 200) {
                InputStream in = conn.getInputStream();
                BufferedReader breader = new BufferedReader(new InputStreamReader(in));
                sn = breader.readLine();
                breader.close();
                in.close();
            }
            if (sn != null && !checkIsNumAndLetter(sn)) {
                sn = null;
            }
            conn.disconnect();
            Logger.i(TAG, "testNet successfully to connect ip=" + ip + "=code=" + code);
            return sn;
        } catch (SocketTimeoutException e) {
            Logger.w(TAG, "testNet faild SocketTimeoutException to connect " + ip);
        } catch (Exception e) {
            Logger.w(TAG, "testNet faild  Exception to connect " + ip + "===excetion==" + e.getMessage());
        }
        return null;
    }

    /**
     * Maps the level into the register value: 1..15 becomes gain*16 (5 gives 80), above 15 becomes
     * 255 and below 1 becomes 16, so the sent value always lies between 16 and 255.
     */
    public void setGain(int gain) {
        if (gain > 15) {
            gain = 255;
        } else if (gain < 1) {
            gain = 16;
        } else {
            gain = gain * 16;
        }
        String command = "echo s 0x903 " + gain + " > /dev/rk_preisp";
        Utils.httpGet("http://" + ip + "/cgi-bin/zx_cmd.cgi?system_cmd=" + command);
    }

    public void setExposure(int ex) {
    }

    /**
     * On one worker thread, sends the command and then refreshes depthGain, so the gain is read
     * only after the command's request has returned.
     */
    public void send_sys_cmd_asyn(String command) {
        new Thread(() -> {
            send_sys_cmd(command);
            updateDepthParams();
        }).start();
    }

    public void send_sys_cmd(String command) {
        Utils.httpGet("http://" + ip + "/cgi-bin/zx_cmd.cgi?system_cmd=" + command);
    }

    /**
     * Synchronized with the other device requests; it returns whatever httpGetMini yields for the
     * algorithm command buffer query.
     */
    public synchronized String send_sys_cmd_mini(String command) {
        String result = Utils.httpGetMini("http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=mipi&algo_get_cmd_buf=" + command);
        return result;
    }

    /**
     * Makes up to three attempts, each with 5 s connect and read timeouts. A non-200 code or any
     * exception moves on to the next attempt. The first 200 response whose body copies completely
     * returns true, and the target file is recreated on every attempt that reaches the copy.
     */
    public synchronized boolean downloadFile(String strUrl, File file) {
        for (int i = 0; i < 3; i++) {
            try {
                URL url = new URL(strUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                Logger.d(TAG, "downloadFile=====code===" + code + "====strUrl===" + strUrl);
                if (code == 200) {
                    try (InputStream inputStream = conn.getInputStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } finally {
                        // Disconnects even when the copy throws; that exception then reaches the
                        // outer catch and the loop retries.
                        conn.disconnect();
                    }
                    // Only the Q.bin download reports to paramback; other files report through the
                    // return value alone.
                    if (strUrl.contains("camparam/camparamLR/Q.bin")) {
                        if (paramback != null) {
                            paramback.onSuccess();
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after all three attempts fail, so onError fires once for a failed Q.bin
        // download.
        if (strUrl.contains("camparam/camparamLR/Q.bin")) {
            if (paramback != null) {
                paramback.onError();
            }
        }
        return false;
    }

    /**
     * Called from reader threads, not from the caller's thread. onDepthFrame receives one whole
     * frame buffer. onError reports a failed or broken stream, and the loading pair is used by the
     * camera_id=21 readers.
     */
    public interface Callback {
        void onRgbFrame(byte[] data);

        void onDepthFrame(byte[] data);

        void onNetRgbGain(int rgbGain);

        void onError();

        void onErrorShowLoading();

        void onErrorHideLoading();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns silently until startStream or startStreamOnly has cached a device type. The
     * compressed-stream types send 1 for auto and 0 for manual on the usb camera, and the others
     * send 8 for auto and 1 for manual on the cif camera. The request runs on its own thread and
     * its result is ignored.
     */
    public void setRgbExposeMode(boolean auto) {
        if (deviceType == null)
            return;

        int mode = 1;
        String strUrl = null;
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            strUrl = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=usb&set_aa_mode=" + (auto ? 1 : 0);
        } else {
            if (auto)
                mode = 8;
            strUrl = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=cif&set_aa_mode=" + mode;
        }

        String finalStrUrl = strUrl;
        new Thread(() -> Utils.httpGet(finalStrUrl)).start();
    }

    /**
     * Null until startStream or startStreamOnly resolves it from the serial.
     */
    private DeviceType deviceType;

    /**
     * Maps a 1..100 slider value with integer division. The usb branch gives (value-1)*6/99-11, so
     * 1 gives -11, 50 gives -9 and 100 gives -5. The cif branch gives (value-1)*3000/99+1000, so 1
     * gives 1000, 50 gives 2484 and 100 gives 4000. A null deviceType matches none of the
     * comparisons and takes the cif branch.
     */
    public void setRGBGain(int value) {
        long now = System.currentTimeMillis();
        String strUrl = "";
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            strUrl = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=usb&set_exposure=" + (int) ((value - 1) * (0 + 6) / 99 - 11);
        } else {
            strUrl = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=cif&set_aa_reg=0&reg_val=" + ((int) ((value - 1) * (3000) / 99 + 1000));
        }
        Logger.i("NetCamera", "set gain:" + value);
        String finalStrUrl = strUrl;
        new Thread(() -> Utils.httpGet(finalStrUrl)).start();
        lastSettingTime = now;
    }

    /**
     * Asynchronously reads the depth gain as the integer "result" of a JSON reply; a JSONException
     * leaves the previous value, and getDepthGain returns 0 until a read succeeds.
     */
    public void updateDepthParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = Utils.httpGet("http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=mipi&get_depth_gain");
                try {
                    JSONObject object = new JSONObject(result);
                    depthGain = object.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public int getDepthGain() {
        return depthGain;
    }

    public int getDepthExpose() {
        return depthExpose;
    }

    /**
     * Both version strings are fixed constants and are not read from the device.
     */
    public String getAlgorithmVersion() {
        return "v1.0.0.0701";
    }

    public String getFirmwareVersion() {
        return "v1.0.0.20140701";
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The watcher ignores the returned int.
     */
    public interface DisconnectListener {
        int onDeviceDisconnect();
    }

    private DisconnectListener disconnectListener;

    public String getIP() {
        return ip;
    }

    /**
     * Polls the serial endpoint every 500 ms with a 100 ms connect timeout; it only connects and
     * never reads the reply. A success resets the failure count. Failures do not sleep, so retries
     * follow at once, and the eighth consecutive failure (count > 6) calls onDeviceDisconnect once
     * and ends the thread. While canContinue is false the loop spins without polling, and it ends
     * only after reporting a disconnect.
     */
    public void startDisconnectListener(DisconnectListener listener) throws InterruptedException {
        this.disconnectListener = listener;
        canContinue = true;
        new Thread(() -> {
            int count = 0;
            while (true) {
                if (!canContinue) {
                    continue;
                }
                try {
                    URL url = new URL("http://" + ip + "/cgi-bin/zx_cmd.cgi?get_sn");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(100);
                    conn.connect();
                    conn.disconnect();
                    count = 0;
                    Thread.sleep(500);
                } catch (SocketTimeoutException e) {
                    count++;
                    Logger.i(TAG, "startDisconnectListener SocketTimeoutException=" + count);
                    if (count > 6) {
                        Logger.i(TAG, "startDisconnectListener onDeviceDisconnect==" + count);
                        disconnectListener.onDeviceDisconnect();
                        break;
                    }
                } catch (IOException ioException) {
                    count++;
                    Logger.i(TAG, "startDisconnectListener IOException");
                    if (count > 6) {
                        Logger.i(TAG, "startDisconnectListener onDeviceDisconnect==" + count);
                        disconnectListener.onDeviceDisconnect();
                        break;
                    }
                } catch (Exception e) {
                    count++;
                    Logger.i(TAG, "startDisconnectListener Exception");
                    if (count > 6) {
                        Logger.i(TAG, "startDisconnectListener onDeviceDisconnect==" + count);
                        disconnectListener.onDeviceDisconnect();
                        break;
                    }
                }
            }
        }).start();
    }

    public interface NetworkCallback {
        void onSuccess();

        void onError();
    }

    public interface NetworkParamback {
        void onSuccess();

        void onError();
    }

    /**
     * An empty ip makes the other overload use the stored device address.
     */
    public static void connectStatue(NetworkCallback callback) {
        connectStatue("", callback);
    }

    /**
     * Success means the device answered the process-list system command with HTTP 200. No timeouts
     * are set here, so a stalled device holds the worker until the connection's default limits
     * apply.
     */
    public static void connectStatue(String ip, NetworkCallback callback) {
        new Thread(() -> {
            String url = "";
            // An empty or null ip falls back to the device address setting. The callback runs on this
            // worker thread and must not be null.
            if (TextUtils.isEmpty(ip)) {
                url = "http://" + SharedPreferenceUtil.getDeviceIp() + "/cgi-bin/zx_cmd.cgi?system_cmd=ps%20-f";
            } else {
                url = "http://" + ip + "/cgi-bin/zx_cmd.cgi?system_cmd=ps%20-f";
            }
            Logger.d("NetCamera", url);
            try {
                URL durl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) durl.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.connect();
                int code = conn.getResponseCode();
                conn.disconnect();
                Logger.d("NetCamera", "" + code);
                if (code == 200) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            } catch (Exception e) {
                Logger.d("NetCamera", "-conStat-Exception--" + e.getMessage());
                callback.onError();
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * One-shot raw reader. It sends the display-resolution command, then opens camera_id=22 and
     * scans byte by byte for the header 03 07 02 01. An end of stream or any exception reports
     * onError, closes everything and ends the thread without reconnecting.
     */
    Runnable stream1Run = new Runnable() {
        @Override
        public void run() {
            InputStream inputStream = null;
            BufferedInputStream bf = null;
            HttpURLConnection conn = null;
            try {
                isStoped = false;
                Utils.httpGet("http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=mipi&set_display_reso=1&&set_display_width=" + width + "&&set_display_height=" + height + "&&set_display_type=" + type);
                URL url = new URL("http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=22&type_id=20");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.connect();
                inputStream = conn.getInputStream();
                bf = new BufferedInputStream(inputStream);
                while (isStart) {
                    int r = bf.read();
                    if (r == -1) {
                        throw new EOFException("Stream ended");
                    }
                    byte b = (byte) r;
                    // frame header 0x03 0x07 0x02 0x01
                    if (3 == b) {
                        // Each byte is cast to byte, so an end-of-stream -1 matches no header
                        // byte; the next single-byte read then throws EOFException.
                        int data1 = (byte) bf.read();
                        int data2 = (byte) bf.read();
                        int data3 = (byte) bf.read();
                        if (0x7 == data1 && 0x2 == data2 && 0x1 == data3) {
                            // readLen starts at 4, so the first four bytes of b0 stay zero and the
                            // header is not copied into the frame. After the header, depthLen-4
                            // bytes are consumed; for 640x480x2 that is 614396 bytes.
                            int depthLen = width * height * type;
                            byte[] b0 = new byte[depthLen];
                            int readLen = 4;
                            while (readLen < depthLen) {
                                int n = bf.read(b0, readLen, depthLen - readLen);
                                if (n == -1) {
                                    throw new EOFException("Stream ended");
                                }
                                readLen += n;
                            }
                            if (callback != null)
                                callback.onDepthFrame(b0);
                        }
                    }
                }
            } catch (Exception e) {
                if (callback != null)
                    callback.onError();
                e.printStackTrace();
                Logger.d(TAG, "IOException stream1Run===" + e.getMessage());
            } finally {
                closeStream(bf, inputStream, conn);
            }
            isStoped = true;
        }
    };

    /**
     * One-shot compressed reader for the usb-type devices. Before opening camera_id=21 with 5 s
     * timeouts, it sends the resolution, depth output format 3 and trigger mode 0 commands in
     * sequence. A 200 code hides the loading state, and any failure reports onError and ends the
     * thread.
     */
    Runnable stream2Run = new Runnable() {
        @Override
        public void run() {
            InputStream inputStream = null;
            BufferedInputStream bf = null;
            HttpURLConnection conn = null;
            try {
                isStoped = false;
                String url = "http://" + ip +
                        "/cgi-bin/zx_cmd.cgi?cam_type=mipi&set_display_reso=1&&set_display_width=" + width + "&&set_display_height=" +
                        height + "&&set_display_type=" + type;
                Utils.httpGet(url);
                url = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=mipi&set_depth_output_fmt=3";
                Utils.httpGet(url);
                url = "http://" + ip + "/cgi-bin/zx_cmd.cgi?cam_type=mipi&set_trigger_mode=0";
                Utils.httpGet(url);
                String path = "http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=21";
                URL urlPath = new URL(path);
                conn = (HttpURLConnection) urlPath.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();
                if (code == 200 && callback != null) {
                    callback.onErrorHideLoading();
                }
                inputStream = conn.getInputStream();
                bf = new BufferedInputStream(inputStream);
                // Bytes are taken in groups of four, so a header is recognised only when it starts
                // on a four-byte boundary of what has been read so far; a group that does not
                // match is discarded whole.
                while (isStart) {
                    if (!canContinue) {
                        continue;
                    }
                    int r1 = bf.read();
                    if (r1 == -1) {
                        throw new EOFException("Stream ended");
                    }
                    byte b1 = (byte) r1;
                    byte b2 = (byte) bf.read();
                    byte b3 = (byte) bf.read();
                    byte b4 = (byte) bf.read();
                    // frame header 0x44 0x33 0x22 0x11, then little-endian length of QuickLZ data
                    if (0x44 == b1 && 0x33 == b2 && 0x22 == b3 && 0x11 == b4) {
                        byte[] lengthBuf = readBlock(bf, 4);
                        // Little-endian decoding: the bytes 00 10 00 00 give 16*256 = 4096. A top
                        // byte of 0x80 or more overflows to a negative int, which readBlock
                        // rejects with an IOException.
                        int qlzLen = (lengthBuf[0] & 0xff) +
                                (lengthBuf[1] & 0xff) * 256 +
                                (lengthBuf[2] & 0xff) * 256 * 256 +
                                (lengthBuf[3] & 0xff) * 256 * 256 * 256;
                        // The payload is read even without a callback, which keeps the stream
                        // aligned on the next header; decompression happens only when there is
                        // someone to receive the frame.
                        byte[] dataBuf = readBlock(bf, qlzLen);
                        if (callback != null) {
                            byte[] decData = QuickLZ.decompress(dataBuf);
                            // A null result from decompress drops only this frame, and reading
                            // goes on.
                            if (decData != null)
                                callback.onDepthFrame(decData);
                            else {
                                Log.d("Logger", "stream2Run continue====");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, "stream2Run Exception====" + e.getMessage());
                if (callback != null)
                    callback.onError();
                e.printStackTrace();
            } finally {
                closeStream(bf, inputStream, conn);
            }
            isStoped = true;
        }
    };

    /**
     * Runs the retrying readers; at most three run at once, and further submissions wait in the
     * queue.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Counts startStreamOnly calls since the last 200 response of Stream2RunOnly, which resets it
     * to 0. Setting it to -100 means about a hundred further calls without success are needed
     * before the full startStream path is taken again.
     */
    private int streamOnlyCount = 0;
    private Stream2RunOnly threadSimple2Run;
    private Stream1RunOnly stream1RunOnlyRun;

    /**
     * Unlike startStream, this sends no setup commands and leaves canContinue unchanged, so
     * readers started while it is false stay paused. For the usb-type devices, the third call
     * without a success in between pushes the count to 3 and switches to startStream, which sends
     * the setup commands.
     */
    public void startStreamOnly() {
        streamOnlyCount++;
        Logger.d("Logger", "stream2RunOnly--000--" + canContinue + ";start=" + isStart + ";count=" + streamOnlyCount);
        isStart = true;
        deviceType = DeviceTypeUtils.getDeviceType(sn);
        if (deviceType == DeviceType.POP2 || deviceType == DeviceType.MINI || deviceType == DeviceType.OME || deviceType == DeviceType.RANGE) {
            if (streamOnlyCount > 2) {
                streamOnlyCount = -100;
                startStream();
            } else {
                threadSimple2Run = new Stream2RunOnly();
                mExecutor.execute(threadSimple2Run);
            }
        } else {
            stream1RunOnlyRun = new Stream1RunOnly();
            mExecutor.execute(stream1RunOnlyRun);
        }
    }

    /**
     * Reconnecting raw reader: without sending the resolution command, it reopens camera_id=22
     * after each failure, waiting 2 s first, until isStart is cleared. The framing and the zeroed
     * first four bytes match stream1Run.
     */
    class Stream1RunOnly implements Runnable {
        @Override
        public void run() {
            while (isStart) {
                if (!canContinue) {
                    continue;
                }
                InputStream inputStream = null;
                BufferedInputStream bf = null;
                HttpURLConnection conn = null;
                try {
                    isStoped = false;
                    String path = "http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=22&type_id=20";
                    URL urlPath = new URL(path);
                    conn = (HttpURLConnection) urlPath.openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    inputStream = conn.getInputStream();
                    bf = new BufferedInputStream(inputStream);

                    while (isStart) {
                        if (!canContinue) {
                            continue;
                        }
                        int r = bf.read();
                        if (r == -1) {
                            throw new EOFException("Stream ended");
                        }
                        byte b = (byte) r;
                        if (3 == b) {
                            int data1 = (byte) bf.read();
                            int data2 = (byte) bf.read();
                            int data3 = (byte) bf.read();
                            if (0x7 == data1 && 0x2 == data2 && 0x1 == data3) {
                                int depthLen = width * height * type;
                                byte[] b0 = new byte[depthLen];
                                int readLen = 4;
                                while (readLen < depthLen) {
                                    int n = bf.read(b0, readLen, depthLen - readLen);
                                    if (n == -1) {
                                        throw new EOFException("Stream ended");
                                    }
                                    readLen += n;
                                }
                                if (callback != null)
                                    callback.onDepthFrame(b0);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError();
                    Logger.d(TAG, "IOException stream1RunOnly===" + e.getMessage());
                    // The streams are closed here before the 2 s wait and again in finally;
                    // closing twice does no harm.
                    closeStream(bf, inputStream, conn);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        Logger.d(TAG, "stream1RunOnly sleep====" + e1.getMessage());
                    }
                } finally {
                    closeStream(bf, inputStream, conn);
                }
                isStoped = true;
            }
        }
    }

    ;

    /**
     * Single-attempt compressed reader. Because of the break at the end, the outer loop body runs
     * once after canContinue allows it. A non-200 code waits 2 s and reports onError. An exception
     * reports onErrorShowLoading, waits 2 s and reports onError. Further attempts come from the
     * caller calling startStreamOnly again.
     */
    class Stream2RunOnly implements Runnable {
        @Override
        public void run() {
            while (isStart) {
                if (!canContinue) {
                    continue;
                }
                InputStream inputStream = null;
                BufferedInputStream bf = null;
                HttpURLConnection conn = null;
                try {
                    Logger.d("NetCamera", "stream2RunOnly----00000--");
                    isStoped = false;
                    String path = "http://" + ip + "/cgi-bin/zx_media.cgi?camera_id=21";
                    // Falls back to the stored device address when no ip was given.
                    if (TextUtils.isEmpty(ip)) {
                        path = "http://" + SharedPreferenceUtil.getDeviceIp() + "/cgi-bin/zx_media.cgi?camera_id=21";
                    }
                    Logger.d("NetCamera", "stream2RunOnly---url--" + path);
                    URL urlPath = new URL(path);
                    conn = (HttpURLConnection) urlPath.openConnection();
                    // With a 3 s read timeout, a stall longer than that throws
                    // SocketTimeoutException and goes to the error path, unlike the raw readers.
                    conn.setReadTimeout(3000);//读取超时时间
                    conn.setConnectTimeout(3000);//连接超时时间
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    Logger.d("NetCamera", "stream2RunOnly-code=" + conn.getResponseCode());
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // A 200 response clears the fallback counter, so startStreamOnly keeps
                        // using this reader.
                        streamOnlyCount = 0;
                        if (callback != null) {
                            callback.onErrorHideLoading();
                        }
                        inputStream = conn.getInputStream();
                        bf = new BufferedInputStream(inputStream);
                        Logger.d("Logger", "stream2RunOnly 11111====" + isStart + ";canContinue=" + canContinue);
                        while (isStart) {
                            if (!canContinue) {
                                continue;
                            }
                            int r1 = bf.read();
                            if (r1 == -1) {
                                throw new EOFException("Stream ended");
                            }
                            byte b1 = (byte) r1;
                            byte b2 = (byte) bf.read();
                            byte b3 = (byte) bf.read();
                            byte b4 = (byte) bf.read();
                            if (0x44 == b1 && 0x33 == b2 && 0x22 == b3 && 0x11 == b4) {
                                byte[] lengthBuf = readBlock(bf, 4);
                                int qlzLen = (lengthBuf[0] & 0xff) +
                                        (lengthBuf[1] & 0xff) * 256 +
                                        (lengthBuf[2] & 0xff) * 256 * 256 +
                                        (lengthBuf[3] & 0xff) * 256 * 256 * 256;
                                byte[] dataBuf = readBlock(bf, qlzLen);
                                if (callback != null) {
                                    byte[] decData = QuickLZ.decompress(dataBuf);
                                    if (decData != null)
                                        callback.onDepthFrame(decData);
                                    else {
                                        Log.d("Logger", "stream2RunOnly continue====");
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            Logger.d(TAG, "stream2RunOnly sleep====" + e.getMessage());
                        }
                        if (callback != null)
                            callback.onError();
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "stream2RunOnly Exception====" + e.getMessage());
                    if (callback != null)
                        callback.onErrorShowLoading();
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (bf != null)
                            bf.close();
                        Thread.sleep(2000);
                    } catch (InterruptedException | IOException e1) {
                        Logger.d(TAG, "stream2RunOnly sleep====" + e1.getMessage());
                    }
                    if (callback != null)
                        callback.onError();
                } finally {
                    closeStream(bf, inputStream, conn);
                }
                Logger.d("Logger", "stream2RunOnly 2222====" + isStart + ";canContinue=" + canContinue);

                isStoped = true;
                break;
            }
        }
    }

    ;

    /**
     * Reads exactly length bytes and loops because read may return fewer. A zero length returns an
     * empty array, a negative one throws IOException, and an end of stream mid-block throws
     * EOFException. The initial buffer is capped at 64 KB, so a large declared length grows
     * storage only as data actually arrives.
     */
    private static byte[] readBlock(InputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid frame length: " + length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 64 * 1024));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n == -1) {
                throw new EOFException("Unexpected end of frame");
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * An IOException from the first close skips the second; disconnect sits outside the try, so it
     * runs in every case.
     */
    private static void closeStream(InputStream bf, InputStream in, HttpURLConnection conn) {
        try {
            if (bf != null)
                bf.close();
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (conn != null)
            conn.disconnect();
    }

    /**
     * True only for a non-empty string whose every character is a letter or digit by Character's
     * Unicode rules, so "AB12" passes while "AB-12" and "" fail.
     */
    private boolean checkIsNumAndLetter(String sn) {
        boolean is = false;
        for (int i = 0; i < sn.length(); i++) {
            if (Character.isDigit(sn.charAt(i)) || Character.isLetter(sn.charAt(i))) {
                is = true;
            } else {
                is = false;
                break;
            }
        }
        return is;
    }

    /**
     * Reports success to paramback without any download taking place.
     */
    public void copyFileSuccuss() {
        if (paramback != null) {
            paramback.onSuccess();
        }
    }

    /**
     * Pauses or resumes every reader loop in this class and forwards the value to the H264 and
     * MJPEG streams that exist now; a stream created later by startH264 does not receive it here.
     */
    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
        if (mjpegStream != null) {
            mjpegStream.setCanContinueMjpeg(canContinue);
        }
        if (stream != null) {
            stream.setCanContinueH264(canContinue);
        }
    }
}
