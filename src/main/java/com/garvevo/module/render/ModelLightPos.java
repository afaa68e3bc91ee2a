/*
 * Light positions; getMode returns the constant at an ordinal, so 1 gives TOP and 2 or -1 give
 * null.
 */
package com.garvevo.module.render;

public enum ModelLightPos {
    CENTER,
    TOP;

    public static ModelLightPos getMode(int type) {
        ModelLightPos[] modes = ModelLightPos.values();
        if (type < modes.length && type >= 0) {
            return modes[type];
        }
        return null;
    }
}
