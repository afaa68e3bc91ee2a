/*
 * Two stream kinds, scan and calibration, with lookups by index that give null or -1 outside 0 to
 * 1.
 */
package com.garvevo.module.camerasdk;

public enum StreamType {
    RV_SCAN_STREAM,
    RV_CALIBRATION_STREAM,
    ;
    public static StreamType getMode(int node) {
        StreamType[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node];
        }else {
            return null;
        }
    }
    /**
     * A valid index comes back unchanged, for example 1 gives 1, while 2 gives -1.
     */
    public static int getModeNode(int node) {
        StreamType[] modes = values();
        if (node < modes.length && node >= 0){
            return modes[node].ordinal();
        }else {
            return -1;
        }
    }
}
