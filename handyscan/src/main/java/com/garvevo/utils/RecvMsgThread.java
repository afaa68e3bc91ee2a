/*
 * Copies one log client's bytes into the log output until the client closes or the read fails,
 * then closes that client's socket. Each chunk received is written and flushed right away.
 */
package com.garvevo.utils;

import android.net.LocalSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies what one log client writes to its socket into the shared log file until the client
 * closes the connection.
 */
public class RecvMsgThread extends Thread {
    private final LocalSocket socket;
    private final OutputStream logFile;

    public RecvMsgThread(LocalSocket socket, OutputStream logFile) {
        this.socket = socket;
        this.logFile = logFile;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Locking the stream keeps each chunk whole and apart from writes by other code
                // that locks the same stream; the flush pushes it out at once.
                synchronized (logFile) {
                    logFile.write(buffer, 0, n);
                    logFile.flush();
                }
            }
        } catch (IOException e) {
            Log.w("RecvMsgThread", e.toString());
        } finally {
            try {
                // Runs on every exit, whether the client ended the stream or the read failed, so
                // the socket is always released.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
