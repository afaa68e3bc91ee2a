/*
 * Runs a thread that accepts connections on a named local server socket and hands each one, with a
 * shared stream to log.txt in the given directory, to its own RecvMsgThread. The socket name
 * matches the one Logger connects to, so Logger output reaches this file.
 */
package com.garvevo.utils;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogService extends Thread {
    private static final String SOCKET_NAME = "com.garvevo.handyscan.logger";
    FileOutputStream mLogFileOutputStream = null;
    private final String TAG = getClass().getSimpleName();

    private LocalServerSocket mServerSocket = null;

    /**
     * Opening with append set to false empties any existing log.txt, and if opening fails the
     * server socket is never created.
     */
    public LogService(String logDir) {
        String logFile = logDir + '/' + "log.txt";

        try {
            this.mLogFileOutputStream = new FileOutputStream(logFile,false);
            mServerSocket = new LocalServerSocket(SOCKET_NAME);
        } catch (FileNotFoundException localFileNotFoundException) {
            Log.w(TAG, localFileNotFoundException.toString());
            return;
        } catch (IOException localIOException) {
            Log.w(TAG, localIOException.toString());
            return;
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Each client gets its own thread, and all of them share one file stream.
                while (mServerSocket!=null) {
                    LocalSocket socket = mServerSocket.accept();
                    RecvMsgThread client = new RecvMsgThread(socket,mLogFileOutputStream);
                    client.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
