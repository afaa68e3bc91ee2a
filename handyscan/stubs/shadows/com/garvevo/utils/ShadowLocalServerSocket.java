// Stand-in for the local (Unix domain) sockets, whose native side Robolectric lacks, as used by the
// log service (LogService/Logger): a LocalServerSocket bound to a name accepts the LocalSockets of
// this process that connect to that name; what a client writes, the accepted socket reads.
package com.garvevo.utils;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, BlockingQueue<LocalSocket>> SERVERS = new ConcurrentHashMap<>();

    private BlockingQueue<LocalSocket> pending;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        pending = new LinkedBlockingQueue<>();
        if (SERVERS.putIfAbsent(name, pending) != null) {
            throw new IOException("Address already in use: " + name);
        }
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        try {
            return pending.take();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    @Implementation
    protected void close() {
        SERVERS.values().remove(pending);
    }

    @Resetter
    public static void reset() {
        SERVERS.clear();
    }
}
