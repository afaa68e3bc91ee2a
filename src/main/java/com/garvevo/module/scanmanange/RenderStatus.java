/*
 * Lists twelve render states in declaration order. getMode(index) returns the constant at that
 * position, so getMode(0) is None, and getMode(12) or getMode(-1) gives null.
 */
package com.garvevo.module.scanmanange;

public enum RenderStatus {
    None,
    Preview,
    ScanReady,
    Scanning,
    FuseBegin,
    FuseEnd,
    MeshBegin,
    MeshEnd,
    TextureBegin,
    TextureEnd,
    UndoRedo,
    RemoveScannedData;

    public static RenderStatus getMode(int index) {
        RenderStatus[] modes = values();
        return index < modes.length && index >= 0 ? modes[index] : null;
    }
}
