// Stand-in for the local (Unix domain) sockets, whose native side Robolectric lacks (see
// ShadowLocalServerSocket): connect hands the server an accepted socket that reads, through an
// in-memory pipe, what this socket writes.
package com.garvevo.utils;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * The client socket and the server socket it was accepted as share one Pipe; serverSide tells
     * which end this shadow is.
     */
    private Pipe pipe;
    private boolean serverSide;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        // The queue is the one the newest LocalServerSocket registered under that name; with none
        // bound, connect fails as a refused connection.
        BlockingQueue<LocalSocket> server = ShadowLocalServerSocket.SERVERS.get(endpoint.getName());
        if (server == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        pipe = new Pipe();
        LocalSocket accepted = new LocalSocket();
        // The accepted socket's shadow is filled in directly so both ends hold the same Pipe
        // object.
        ShadowLocalSocket acceptedShadow = Shadow.extract(accepted);
        acceptedShadow.pipe = pipe;
        acceptedShadow.serverSide = true;
        // Adding to the queue wakes a server thread blocked in accept.
        server.add(accepted);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        // Data flows one way only: the server end reads, and the client end gets an IOException
        // when it asks for an input stream.
        if (pipe == null || !serverSide) {
            throw new IOException("not connected");
        }
        return pipe.in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        // Only the client end may write; the accepted server socket has no output stream.
        if (pipe == null || serverSide) {
            throw new IOException("not connected");
        }
        return pipe.out;
    }

    @Implementation
    protected void setReceiveBufferSize(int size) {
    }

    @Implementation
    protected void setSendBufferSize(int size) {
    }

    @Implementation
    protected void close() {
        // Closing either end closes the shared pipe, so the reader sees end of stream once the
        // buffered bytes are drained.
        if (pipe != null) {
            pipe.close();
        }
    }

    /** Bytes written to out are read from in, in order; read blocks until data or close. */
    private static final class Pipe {
        private final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        private byte[] pending = new byte[0];
        private int pos;
        private boolean closed;

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // Writes append under the pipe's lock, and notifyAll wakes a reader waiting for
                // data.
                synchronized (Pipe.this) {
                    buffer.write(b, off, len);
                    Pipe.this.notifyAll();
                }
            }
        };

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masking with 0xff turns byte 0xFF into 255, so only a real end of stream returns
                // -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    // When pending is used up, everything buffered so far becomes the new pending.
                    // End of stream is reported only when the buffer is empty and the pipe is
                    // closed, so bytes written before close are still delivered.
                    while (pos >= pending.length) {
                        if (buffer.size() > 0) {
                            pending = buffer.toByteArray();
                            buffer.reset();
                            pos = 0;
                        } else if (closed) {
                            return -1;
                        } else {
                            try {
                                // wait releases the pipe's lock, letting a writer or close get in
                                // and notify.
                                Pipe.this.wait();
                            } catch (InterruptedException e) {
                                throw new java.io.InterruptedIOException();
                            }
                        }
                    }
                    // A read returns at most what is left in pending. For example, with 10 pending
                    // bytes, pos 4 and len 8, it copies 6 bytes and sets pos to 10, so the next
                    // read refills or waits.
                    int n = Math.min(len, pending.length - pos);
                    System.arraycopy(pending, pos, b, off, n);
                    pos += n;
                    return n;
                }
            }
        };

        synchronized void close() {
            // The flag plus notifyAll wakes a reader blocked in wait, so it can return -1.
            closed = true;
            notifyAll();
        }
    }
}
