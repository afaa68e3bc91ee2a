// Stand-in for the phone's network as NetMonitor sees it (its own addresses, from the network
// interfaces): the phone shares 127.0.0.1 with StandInWifiScanner, so every probe stays on this
// machine. The rest of NetMonitor runs as written.
package com.garvevo.net;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetMonitor.class, isInAndroidSdk = false)
public class ShadowNetMonitor {
    @Implementation
    protected static ArrayList<String> getLocalHostIp() {
        ArrayList<String> ips = new ArrayList<>();
        ips.add("127.0.0.1");
        return ips;
    }
}
