/*
 * Lists the four notification kinds, with getMode mapping an index to its constant, or to null
 * when out of range.
 */
package com.garvevo.module.scanmanange;

public enum NotifyType {
    NOTIFY_TYPE_DISTANCE_INFO, NOTIFY_TYPE_SCANS_TATUS,
    NOTIFY_TYPE_PROCESS_PROGRESS, NOTIFY_TYPE_SCAN_CONFIDENCE;
    public static NotifyType getMode(int index) {
        NotifyType[] modes = values();
        return index < modes.length && index >= 0 ? modes[index] : null;
    }
}
