/*
 * Lists frame formats and maps an ordinal back to its constant, returning null when the index
 * falls outside the enum.
 */
package com.garvevo.module.camerasdk;

public enum FrameFormatType {
    FRAME_FORMAT_TYPE_Z16Y8Y8,
    FRAME_FORMAT_TYPE_MJPG,
    FRAME_FORMAT_TYPE_RGB8,
    FRAME_FORMAT_TYPE_Z16Y8Y8P,
    FRAME_FORMAT_TYPE_PAIR,
    FRAME_FORMAT_TYPE_CPAIR,
    FRAME_FORMAT_TYPE_S64Y8Y8,
    FRAME_FORMAT_TYPE_COUNT,
    ;
    public static FrameFormatType getType(int node) {
        FrameFormatType[] modes = values();
        // FRAME_FORMAT_TYPE_COUNT is a constant too, so index 7 returns it, while 8 returns null.
        if (node < modes.length && node >= 0){
            return modes[node];
        }else {
            return null;
        }
    }

}
