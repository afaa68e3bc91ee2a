// Stand-in for the message heads of the scanner's BLE command link (a device, not present here):
// only the head the app sends.
package ble.manager;

public enum BleMessageHead {
    /** Asks the scanner how much time the time-limited scan session has used. */
    CMD_SCAN_LIMIT_SESSION_USED
}
