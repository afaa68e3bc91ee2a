/*
 * Lists three scan accuracy levels, with no index lookup of its own.
 */
package com.garvevo.module.scanmanange;

public enum ScanAccuracy {
    SCAN_ACCURACY_LOW,
    SCAN_ACCURACY_HIGH,
    SCAN_ACCURACY_HIGH_SPEED;
}
