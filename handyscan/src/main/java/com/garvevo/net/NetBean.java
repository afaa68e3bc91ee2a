package com.garvevo.net;

/**
 * A Wi-Fi scanner found on the network (ip, serial number), and the JSON probe sent to find one
 * (intent 0 asks scanners to answer).
 */
public class NetBean {
    public String ip;
    public String equip_id;
    private int intent;

    public void setIntent(int intent) {
        this.intent = intent;
    }
}
