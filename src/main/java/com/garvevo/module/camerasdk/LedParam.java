/*
 * Describes an LED setting by LED type, control mode, luminance and a times value, and implements
 * Parcelable. The parcel form holds two ints, luminance and then timesValue, written by
 * writeToParcel and read back in that order by the Parcel constructor.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LedParam implements Parcelable {
    private com.garvevo.module.camerasdk.LedType type;
    private com.garvevo.module.camerasdk.LedCtrlMode mode;
    private int luminance;
    private int timesValue;
    /**
     * Leaves type and mode null and both ints at 0 until the setters run.
     */
    public LedParam() {

    }

    /**
     * luminance must be read first to match writeToParcel; swapping the two reads would exchange
     * the values.
     */
    public LedParam(Parcel in) {
        luminance = in.readInt();
        timesValue = in.readInt();
    }

    public static final Creator<LedParam> CREATOR = new Creator<LedParam>() {
        @Override
        public LedParam createFromParcel(Parcel in) {
            return new LedParam(in);
        }

        @Override
        public LedParam[] newArray(int size) {
            return new LedParam[size];
        }
    };

    public com.garvevo.module.camerasdk.LedType getType() {
        return type;
    }

    public com.garvevo.module.camerasdk.LedCtrlMode getMode() {
        return mode;
    }

    public int getLuminance() {
        return luminance;
    }

    public int getTimesValue() {
        return timesValue;
    }

    public void setType(com.garvevo.module.camerasdk.LedType type) {
        this.type = type;
    }

    public void setMode(com.garvevo.module.camerasdk.LedCtrlMode mode) {
        this.mode = mode;
    }

    public void setLuminance(int luminance) {
        this.luminance = luminance;
    }

    public void setTimesValue(int timesValue) {
        this.timesValue = timesValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(luminance);
        parcel.writeInt(timesValue);
    }
}
