/*
 * Broadcast receiver that sorts incoming intents by action into three cases: Wi-Fi state changes,
 * network state changes and scan-result availability. Intents with any other action fall through
 * without effect.
 */
package com.garvevo.revoscan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiUtils$WifiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as 0, so it takes the same branch as
            // WifiManager.WIFI_STATE_DISABLING; the values 0 to 4 line up with the WIFI_STATE_
            // constants from disabling through unknown.
            int intExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (intExtra == 0) {
                throw null;
            } else if (intExtra == 1) {
                throw null;
            } else if (intExtra == 2) {
                throw null;
            } else if (intExtra == 3) {
                throw null;
            } else if (intExtra == 4) {
                throw null;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            throw null;
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            throw null;
        }
    }
}
