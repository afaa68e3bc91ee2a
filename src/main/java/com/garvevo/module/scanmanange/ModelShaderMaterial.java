/*
 * Lists the three shader materials; getMode turns an index into a constant or null.
 */
package com.garvevo.module.scanmanange;

public enum ModelShaderMaterial {
    DIFFUSION,
    MATTE,
    METAL;

    public static ModelShaderMaterial getMode(int index) {
        ModelShaderMaterial[] modes = values();
        return index < modes.length && index >= 0 ? modes[index] : null;
    }
}
