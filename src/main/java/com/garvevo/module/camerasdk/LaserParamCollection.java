/*
 * Holds exposure, gain and laser and IR LED settings as public fields with matching getters and
 * setters. The no-argument constructor sets every field to -1. The Parcel constructor and
 * writeToParcel move all seven values in one fixed order, six ints and one float, and toString
 * prints every field on one line.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LaserParamCollection implements Parcelable {
    /**
     * The fields are public, so code can change them directly without going through the setters.
     */
    public int frameTime;
    public int exposure;
    public float gain;
    public int laserLum;
    public int laserExpTimes;
    public int irLedLum;
    public int irLedExpTimes;

    /**
     * Reads must follow writeToParcel's order exactly because the parcel has no field names; gain
     * is the third value and the only float, so moving it would shift every later int.
     */
    public LaserParamCollection(Parcel in) {
        frameTime = in.readInt();
        exposure = in.readInt();
        gain = in.readFloat();
        laserLum = in.readInt();
        laserExpTimes = in.readInt();
        irLedLum = in.readInt();
        irLedExpTimes = in.readInt();
    }

    /**
     * Sets every field to -1, so a value never set differs from a real zero; gain becomes -1.0f.
     */
    public LaserParamCollection() {
        this.frameTime = -1;
        this.exposure = -1;
        this.gain = -1;
        this.laserLum = -1;
        this.laserExpTimes = -1;
        this.irLedLum = -1;
        this.irLedExpTimes = -1;
    }

    public static final Creator<LaserParamCollection> CREATOR = new Creator<LaserParamCollection>() {
        @Override
        public LaserParamCollection createFromParcel(Parcel in) {
            return new LaserParamCollection(in);
        }

        @Override
        public LaserParamCollection[] newArray(int size) {
            return new LaserParamCollection[size];
        }
    };

    public int getFrameTime() {
        return frameTime;
    }

    public int getExposure() {
        return exposure;
    }

    public float getGain() {
        return gain;
    }

    public int getLaserLum() {
        return laserLum;
    }

    public int getLaserExpTimes() {
        return laserExpTimes;
    }

    public int getIrLedLum() {
        return irLedLum;
    }

    public int getIrLedExpTimes() {
        return irLedExpTimes;
    }

    public void setFrameTime(int frameTime) {
        this.frameTime = frameTime;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public void setLaserLum(int laserLum) {
        this.laserLum = laserLum;
    }

    public void setLaserExpTimes(int laserExpTimes) {
        this.laserExpTimes = laserExpTimes;
    }

    public void setIrLedLum(int irLedLum) {
        this.irLedLum = irLedLum;
    }

    public void setIrLedExpTimes(int irLedExpTimes) {
        this.irLedExpTimes = irLedExpTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the read order of the Parcel constructor: frameTime, exposure, gain,
        // laserLum, laserExpTimes, irLedLum, irLedExpTimes.
        parcel.writeInt(frameTime);
        parcel.writeInt(exposure);
        parcel.writeFloat(gain);
        parcel.writeInt(laserLum);
        parcel.writeInt(laserExpTimes);
        parcel.writeInt(irLedLum);
        parcel.writeInt(irLedExpTimes);
    }

    @Override
    public String toString() {
        // For a default object this prints -1 for each int and -1.0 for gain.
        return "LaserParamCollection{" +
                "frameTime=" + frameTime +
                ", exposure=" + exposure +
                ", gain=" + gain +
                ", laserLum=" + laserLum +
                ", laserExpTimes=" + laserExpTimes +
                ", irLedLum=" + irLedLum +
                ", irLedExpTimes=" + irLedExpTimes +
                '}';
    }
}
