/*
 * Point materials; getMode returns the material at an ordinal, so 2 gives METAL and any value
 * outside 0 to 2 gives null.
 */
package com.garvevo.module.render;

public enum ModelPointMaterial {
    DIFFUSION,
    MATTE,
    METAL;

    public static ModelPointMaterial getMode(int type){
        ModelPointMaterial[] materials = ModelPointMaterial.values();
        if (type < materials.length && type >= 0){
            return materials[type];
        }
        return null;
    }

}
