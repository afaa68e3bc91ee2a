/*
 * Parcelable pair of a float gain value and an int gain index, written to and read from a parcel
 * in that order.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

// 深度下的增益
public class DepthGain implements Parcelable {

    private float gainVal;
    private int gainIndex;
    /**
     * The no-argument constructor leaves both fields zero until the setters fill them.
     */
    public DepthGain() {

    }

    /**
     * Reads the float value, then the int index; the order and types must match writeToParcel, or
     * each read shifts into the wrong field.
     */
    public DepthGain(Parcel in) {
        gainVal = in.readFloat();
        gainIndex = in.readInt();
    }

    public static final Creator<DepthGain> CREATOR = new Creator<DepthGain>() {
        @Override
        public DepthGain createFromParcel(Parcel in) {
            return new DepthGain(in);
        }

        @Override
        public DepthGain[] newArray(int size) {
            return new DepthGain[size];
        }
    };

    public void setGainVal(float gainVal) {
        this.gainVal = gainVal;
    }

    public void setGainIndex(int gainIndex) {
        this.gainIndex = gainIndex;
    }

    public float getGainVal() {
        return gainVal;
    }

    public int getGainIndex() {
        return gainIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(gainVal);
        dest.writeInt(gainIndex);
    }
}
