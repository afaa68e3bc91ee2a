package com.garvevo.revoscan.ble.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class NordeVikActionInfo implements Serializable {
    /**
     * 是否为顺时针
     * true:顺时针
     * false:逆时针
     */
    public boolean isClockwise;
    /**
     * 俯仰角角度
     */
    public int pitchAngle;
    /**
     * 速度
     */
    public int speed;
    /**
     * 圈数
     */
    public int turns;

    public NordeVikActionInfo() {
        // Defaults are clockwise, pitch 0, speed 40 and one turn. These are the same values
        // addActionItem uses for a new row.
        this(true, 0, 40, 1);
    }

    public NordeVikActionInfo(boolean isClockwise, int pitchAngle, int speed, int turns) {
        this.isClockwise = isClockwise;
        this.pitchAngle = pitchAngle;
        this.speed = speed;
        this.turns = turns;
    }

    @NonNull
    @Override
    public String toString() {
        // The hashcode entry prints Object.toString, which is the class name plus the identity
        // hash, so two equal instances still print differently.
        return "NordeVikActionInfo{" +
                "isClockwise=" + isClockwise +
                ", pitchAngle=" + pitchAngle +
                ", speed=" + speed +
                ", turns=" + turns +
                ", hashcode=" + super.toString() +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // This needs the exact class, so a subclass instance never equals a base instance.
        if (o == null || getClass() != o.getClass()) return false;
        NordeVikActionInfo that = (NordeVikActionInfo) o;
        return isClockwise == that.isClockwise &&
                pitchAngle == that.pitchAngle &&
                speed == that.speed &&
                turns == that.turns;
    }
}
