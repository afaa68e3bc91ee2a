/*
 * Device families that getDeviceType derives from serial numbers, with UNKNOWN as its fallback.
 */
package com.garvevo.utils;

public enum DeviceType {
    POP,
    POP2,
    MINI,
    OME,
    IR1,
    HANDY_LOOK,
    SENSE_PRO,
    SURFACE_HD_08,
    SURFACE_HD_20,
    SURFACE_HD_50,
    MASTER,
    RANGE,
    UNKNOWN,
}
