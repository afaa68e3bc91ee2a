/*
 * Static logging front end that builds each line from a timestamp, padded tag and level letter,
 * echoes it to Android's log, and sends it over an abstract-namespace local socket to the
 * LogService endpoint of the same name. The first logging call opens the connection, and every
 * later call shares it.
 */
package com.garvevo.utils;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class Logger {
    private static final String SOCKET_NAME = "com.garvevo.handyscan.logger";
    private static LocalSocket mSocket;
    private static OutputStream mOut;
    /**
     * Set to true after the first attempt even when connecting failed, so a failed connection is
     * never retried and later calls only echo to Android's log.
     */
    private static boolean isInit = false;

    private static final String TAG = "Logger";
    private static synchronized void init() {
        if (!isInit) {
            try {
                mSocket = new LocalSocket();
                LocalSocketAddress address =
                        new LocalSocketAddress(SOCKET_NAME,
                                LocalSocketAddress.Namespace.ABSTRACT);
                mSocket.connect(address);
                // 4 * 1024 * 1024 is 4,194,304 bytes for each buffer.
                mSocket.setReceiveBufferSize(4 * 1024 * 1024);
                mSocket.setSendBufferSize(4 * 1024 * 1024);
                mOut = mSocket.getOutputStream();
                if(mOut == null) {
                    Log.i(TAG, "getOutputStream failed!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            isInit = true;
        }
    }

    /**
     * The five level methods differ only in their letter, and "%20s" right-aligns the tag in 20
     * characters, so tag "Scan" gets 16 leading spaces while longer tags stay whole.
     */
    public static void v(String tag, String msg) {
        init();
        try {
            String line = DateUtil.getDatatoDay()+ String.format("%20s",tag)+" V: "+msg+"\n";
            Log.i(TAG, line);
            // Without a connection the line still reaches Android's log but is not sent.
            if (mOut != null) {
                mOut.write(line.getBytes());
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }
    public static void d(String tag, String msg) {
        init();
        try {
            String line = DateUtil.getDatatoDay()+ String.format("%20s",tag)+" D: "+msg+"\n";
            Log.i(TAG, line);
            if (mOut != null) {
                mOut.write(line.getBytes());
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }
    public static void i(String tag, String msg) {
        init();
        try {
            String line = DateUtil.getDatatoDay()+ String.format("%20s",tag)+" I: "+msg+"\n";
            Log.i(TAG, line);
            if (mOut != null) {
                mOut.write(line.getBytes());
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }
    public static void w(String tag, String msg) {
        init();
        try {
            String line = DateUtil.getDatatoDay()+ String.format("%20s",tag)+" W: "+msg+"\n";
            Log.i(TAG, line);
            if (mOut != null) {
                mOut.write(line.getBytes());
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }
    /**
     * A write failure is logged here and not thrown to the caller.
     */
    public static void e(String tag, String msg) {
        init();
        try {
            String line = DateUtil.getDatatoDay()+ String.format("%20s",tag)+" E: "+msg+"\n";
            Log.i(TAG, line);
            if (mOut != null) {
                mOut.write(line.getBytes());
            }
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
