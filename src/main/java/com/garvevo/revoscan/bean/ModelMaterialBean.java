/*
 * Holds a color and a material as plain ints with unchecked setters; a new instance starts with
 * color 0 and material 1.
 */
package com.garvevo.revoscan.bean;

public final class ModelMaterialBean {


    private int color;

    private int material = 1;


    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getMaterial() {
        return this.material;
    }

    public final void setMaterial(int material) {
        this.material = material;
    }


}
