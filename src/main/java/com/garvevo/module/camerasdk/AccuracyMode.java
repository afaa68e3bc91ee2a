/*
 * Lists three accuracy modes: low, high and high speed.
 */
package com.garvevo.module.camerasdk;

public enum AccuracyMode {
    ACCURACY_MODE_LOW,
    ACCURACY_MODE_HIGH,
    ACCURACY_MODE_HIGH_SPEED
}
