/*
 * Device kinds, with getEnum turning a stored ordinal back into a constant.
 */
package com.garvevo.revoscan.ble.bean;

public enum BleDeviceType {
    UNKOWN,// 未知设备
    HAND_STABLE,// 手持稳定架
    AXIS_TURN,// 360°自动旋转
    BIG_TURN;

    /**
     * Any ordinal outside 0–3, such as -1 or 4, yields UNKOWN instead of throwing.
     */
    public static BleDeviceType getEnum(int ordinal) {
        BleDeviceType[] interfaceTypes = values();
        for (BleDeviceType value : interfaceTypes) {
            if (value.ordinal() == ordinal) return value;
        }
        return UNKOWN;
    }
}
