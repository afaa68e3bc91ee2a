// Stand-in for the local (Unix domain) sockets, whose native side Robolectric lacks, as used by the
// log service (LogService/Logger): a LocalServerSocket bound to a name accepts the LocalSockets of
// this process that connect to that name; what a client writes, the accepted socket reads. The
// newest server bound to a name takes it (servers of earlier tests in this JVM are never closed).
package com.garvevo.utils;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
    protected void __constructor__(String name) {
        pending = new LinkedBlockingQueue<>();
        SERVERS.put(name, pending);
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
}
