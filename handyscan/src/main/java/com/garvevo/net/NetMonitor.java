/*
 * Finds cameras on the device's local IPv4 subnets while monitoring is on. startMointer sets the
 * shared volatile flag and starts a UDP broadcast loop, a one-off recheck of addresses saved from
 * earlier runs, and sixteen sweep threads that probe host numbers 0 to 255 with NetCamera.testNet.
 * Each probe that yields a serial number goes through addBean, which records the host once in
 * mBeanList under its lock and passes the full current list to the listener on that scanning
 * thread. stopMointer only clears the flag, and each loop ends when it next reads it.
 */
package com.garvevo.net;

import android.util.Log;

import com.google.gson.Gson;
import com.garvevo.utils.Logger;
import com.garvevo.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

public class NetMonitor {
    /**
     * Hosts found so far, unique by ip; every write in this class goes through addBean, which
     * locks on this list.
     */
    public ArrayList<NetBean> mBeanList = new ArrayList<>();
    private NetCameraListener listener;
    /**
     * Stop flag read by loops on other threads; volatile so that a clear from stopMointer is seen
     * without locking.
     */
    private volatile boolean isMointing = false;

    public void startMointer() {
        isMointing = true;
        new Thread(findRun).start();
        new Thread(checkLastTimeIps).start();
        // Finder i covers host numbers i*16 up to (i+1)*16 - 1, e.g. i = 15 probes .240 to .255,
        // so the sixteen threads split 0 to 255 without overlap.
        for (int i = 0; i < 16; i++) {
            new Thread(new Finder(i * 16, (i + 1) * 16)).start();
        }
    }

    public void stopMointer() {
        isMointing = false;
    }

    /**
     * The listener is called from the scanning threads, not from the thread that set it.
     */
    public void setListener(NetCameraListener listener) {
        this.listener = listener;
    }

    Runnable findRun = new Runnable() {
        @Override
        public void run() {
            // Each round sends one request per local IPv4 address, then waits 200 ms before the
            // next round.
            while (isMointing) {
                try {
                    ArrayList<String> ips = getLocalHostIp();
                    for (String ip : ips) {
                        MulticastSocket multicastSocket = new MulticastSocket();
                        try {
                        NetBean detectionBean = new NetBean();
                        // Intent 0 marks the request sent as JSON; the reply to it is only logged
                        // here.
                        detectionBean.setIntent(0);
                        Gson gson = new Gson();
                        String json = gson.toJson(detectionBean);
                        byte[] byjson = json.getBytes();

                        // broadcast address of the local /24 subnet
                        String[] split = ip.split("\\.");
                        StringBuilder builder = new StringBuilder();
                        builder.append(split[0]).append(".").append(split[1]).append(".").append(split[2]).append(".").append("255");
                        String _ip = builder.toString();
                        InetAddress address = InetAddress.getByName(_ip);
                        DatagramPacket datagramPacket = new DatagramPacket(byjson, byjson.length, address, 8080);
                        multicastSocket.setBroadcast(true);
                        multicastSocket.send(datagramPacket);
                        // receive blocks until a datagram arrives and writes it into the request's
                        // own byte array, so at most byjson.length bytes of the reply are kept.
                        multicastSocket.receive(datagramPacket);
                        String receive = new String(datagramPacket.getData());
                        Log.e("NetMonitor", "findRun==" + receive);
                        } finally {
                            multicastSocket.close();
                        }
                    }
                } catch (IOException e) {
                    Log.e("NetMonitor", "findRun-IOException==" + e.toString());
                    // Any socket or send failure ends this broadcast loop for good, while the
                    // sweep threads keep running.
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Log.e("NetMonitor", "findRun-sleep==" + e.toString());
                }
            }
        }
    };

    /**
     * Runs once per start and re-probes addresses saved by SharedPreferenceUtil, but only those on
     * a subnet this device is on now.
     */
    Runnable checkLastTimeIps = () -> {
        Set<String> mLastIps = SharedPreferenceUtil.getLastIps();
        if (mLastIps == null || mLastIps.isEmpty()) {
            return;
        }
        ArrayList<String> localIps = getLocalHostIp();
        ArrayList<String> lastIps = new ArrayList<>();
        for (String s : localIps) {
            String[] split = s.split("\\.");
            lastIps.add(split[0] + "." + split[1] + "." + split[2]);
        }
        for (String mLastIp : mLastIps) {
            String str = mLastIp.substring(0, mLastIp.lastIndexOf("."));
            if (!lastIps.contains(str)) {
                continue;
            }
            NetCamera camera = new NetCamera(mLastIp);
            String sn = camera.testNet();
            if (sn != null) {
                Logger.i("NetMonitor", "checkLastTimeIps..isOk..." + mLastIp);
                NetBean bean = new NetBean();
                bean.ip = mLastIp;
                bean.equip_id = sn;
                List<NetCamera> cameraList = addBean(bean);
                // A host found after a stop is still stored by addBean but not reported.
                if (listener != null && isMointing) {
                    listener.onCameraFound(cameraList);
                }
            }
        }
    };

    class Finder implements Runnable {
        int start;
        int end;

        public Finder(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            // Prefixes are taken once when the thread starts, so this thread does not see a later
            // network change.
            ArrayList<String> localOneIp = getLocalHostIp();
            Logger.i("NetMonitor", "ip array:" + localOneIp);

            ArrayList<String> ips = new ArrayList<>();
            for (String s : localOneIp) {
                String[] split = s.split("\\.");
                String ipHead = split[0] + "." + split[1] + "." + split[2];
                ips.add(ipHead);
            }

            // Sweeps its range again as soon as one pass ends; the inner check lets a stop take
            // effect between host numbers.
            while (isMointing) {
                for (int j = start; j < end; j++) {
                    if (!isMointing) {
                        break;
                    }
                    for (String ip : ips) {
                        NetCamera camera = new NetCamera(ip + "." + j);
                        // A null serial is treated as no camera at this address.
                        String sn = camera.testNet();
                        if (sn != null) {
                            Logger.i("NetMonitor", "scan.....getResult.....");
                            NetBean bean = new NetBean();
                            bean.ip = ip + "." + j;
                            bean.equip_id = sn;
                            // A responding host is added once, however many sweeps reach it. All
                            // finder threads and checkLastTimeIps add to this same list.
                            List<NetCamera> cameraList = addBean(bean);
                            if (listener != null && isMointing) {
                                listener.onCameraFound(cameraList);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Duplicates are matched by ip only, so a later hit for a known ip keeps the first serial
     * stored.
     */
    private List<NetCamera> addBean(NetBean bean) {
        synchronized (mBeanList) {
            boolean known = false;
            for (NetBean b : mBeanList) {
                known |= bean.ip.equals(b.ip);
            }
            if (!known) {
                mBeanList.add(bean);
            }
            // The camera list is built under the lock, so callers get a fresh list that later
            // additions don't change.
            return toCameraList(mBeanList);
        }
    }

    /**
     * Builds a new NetCamera for each bean and carries the bean's serial over as its sn.
     */
    public static List<NetCamera> toCameraList(List<NetBean> beans) {
        ArrayList<NetCamera> cameras = new ArrayList<NetCamera>();
        for (NetBean bean : beans) {
            NetCamera camera = new NetCamera(bean.ip);
            camera.setSn(bean.equip_id);
            cameras.add(camera);
        }
        return cameras;
    }

    /**
     * Collects the non-loopback IPv4 addresses of all interfaces. On SocketException it returns
     * what was gathered so far, possibly an empty list, which leaves the scanners nothing to
     * probe. Callers split these on dots and rely on four-part IPv4 text.
     */
    public static ArrayList<String> getLocalHostIp() {
        ArrayList<String> ips = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            String ipaddress = inetAddress.getHostAddress();
                            ips.add(ipaddress);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ips;
    }

    /**
     * Receives the whole known list on each hit, not just the new host.
     */
    public interface NetCameraListener {
        void onCameraFound(List<NetCamera> list);
    }
}
