package com.garvevo.revoscan.ble.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * One turntable action: its direction, pitch angle, speed and number of turns. The no-argument
 * constructor gives clockwise, pitch 0, speed 40, 1 turn. equals and hashCode compare all four
 * fields by value, so separate instances with equal settings match in collections, while toString
 * still tells them apart.
 */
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
        // These defaults match the values addActionItem uses when it appends a new action.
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
        // The hashcode entry prints the class name plus the identity hash, as Object.toString
        // did before hashCode was overridden, so two equal instances still print differently.
        return "NordeVikActionInfo{" +
                "isClockwise=" + isClockwise +
                ", pitchAngle=" + pitchAngle +
                ", speed=" + speed +
                ", turns=" + turns +
                ", hashcode=" + getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)) +
                '}';
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NordeVikActionInfo that = (NordeVikActionInfo) o;
        // Value equality means List.indexOf or remove on an action list finds the first action
        // with equal settings, not necessarily the same instance.
        return isClockwise == that.isClockwise &&
                pitchAngle == that.pitchAngle &&
                speed == that.speed &&
                turns == that.turns;
    }

    @Override
    public int hashCode() {
        // For the defaults (true, 0, 40, 1): 1, then 31, then 31*31+40=1001, then 31*1001+1=31032.
        int result = isClockwise ? 1 : 0;
        result = 31 * result + pitchAngle;
        result = 31 * result + speed;
        result = 31 * result + turns;
        return result;
    }
}
