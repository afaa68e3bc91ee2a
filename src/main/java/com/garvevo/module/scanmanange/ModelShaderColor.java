/*
 * Lists the four model shader colors; getMode turns an index into a constant or null.
 */
package com.garvevo.module.scanmanange;

public enum ModelShaderColor {
    BLUE,
    WHITE,
    BROWN,
    PURPLE;

    public static ModelShaderColor getMode(int index) {
        ModelShaderColor[] modes = values();
        return index < modes.length && index >= 0 ? modes[index] : null;
    }
}
