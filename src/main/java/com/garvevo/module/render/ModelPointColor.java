/*
 * Point colours; getMode maps an ordinal to its colour, so 3 gives PURPLE and 4 gives null.
 */
package com.garvevo.module.render;

public enum ModelPointColor{
    BLUE,
    WHITE,
    BROWN,
    PURPLE;

    public static ModelPointColor getMode(int type){
        ModelPointColor[] modes = ModelPointColor.values();
        if(type < modes.length && type >= 0){
            return modes[type];
        }
        return null;
    }
}
