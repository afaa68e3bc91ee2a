package com.garvevo.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stands in for the Wi-Fi scanner (its web server and its discovery port), on 127.0.0.1 only.
 * HTTP: /cgi-bin/zx_cmd.cgi answers get_sn with the serial, download=NAME with a small file,
 * get_depth_gain with {"result":48}, algo_get_cmd_buf with 0 and any other command (system_cmd,
 * set_*) with "ok"; set_display_width/height/type set the frame size. /cgi-bin/zx_media.cgi with
 * camera_id=22 streams raw depth frames every 66 ms the way NetCamera reads them: each frame is
 * width * height * type bytes, starting with 03 07 02 01 and holding its number (little-endian)
 * at bytes 20 to 23. Other streams (compressed depth, H.264 colour) get 404: the serial is a POP
 * without colour (last character 0), which uses neither.
 * UDP: a probe (NetBean JSON, intent 0) gets back {"ip":"127.0.0.1","equip_id":serial}.
 * Both ports are picked by the system; point the device address setting at address().
 */
public class StandInWifiScanner {
    public static final String SN = "HS000000000010A30";
    private final HttpServer http;
    private final DatagramSocket udp;
    private volatile boolean running = true;
    private volatile int width, height, type;

    public StandInWifiScanner() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/cgi-bin/zx_cmd.cgi", this::command);
        http.createContext("/cgi-bin/zx_media.cgi", this::media);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInWifiScanner-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        udp.setSoTimeout(200);
        Thread t = new Thread(this::answerProbes, "StandInWifiScanner-udp");
        t.setDaemon(true);
        t.start();
    }

    /** "127.0.0.1:port" of the web server. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        running = false;
        http.stop(0);
        udp.close();
    }

    private void command(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        q = q == null ? "" : q;
        String reply = "ok";
        if (q.equals("get_sn")) {
            reply = SN + "\n";
        } else if (q.startsWith("download=")) {
            reply = "param " + q.substring("download=".length());
        } else if (q.contains("get_depth_gain")) {
            reply = "{\"result\":48}";
        } else if (q.contains("algo_get_cmd_buf")) {
            reply = "0";
        } else if (q.contains("set_display_width=")) {
            width = Integer.parseInt(value(q, "set_display_width"));
            height = Integer.parseInt(value(q, "set_display_height"));
            type = Integer.parseInt(value(q, "set_display_type"));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String value(String query, String key) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "0";
    }

    private void media(HttpExchange ex) throws IOException {
        if (!"camera_id=22&type_id=20".equals(ex.getRequestURI().getRawQuery()) || width * height * type < 24) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] frame = new byte[width * height * type];
        frame[0] = 3;
        frame[1] = 7;
        frame[2] = 2;
        frame[3] = 1;
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int index = 1; running; index++) {
                ByteBuffer.wrap(frame, 20, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(index);
                out.write(frame);
                out.flush();
                Thread.sleep(66);
            }
        } catch (IOException | InterruptedException e) {
            // the reader went away or the scanner stopped
        }
    }

    private void answerProbes() {
        byte[] buf = new byte[512];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                if (!new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).contains("\"intent\":0")) {
                    continue;
                }
                byte[] out = ("{\"ip\":\"127.0.0.1\",\"equip_id\":\"" + SN + "\"}").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (SocketTimeoutException e) {
                // look at running again
            } catch (IOException e) {
                return;
            }
        }
    }
}
