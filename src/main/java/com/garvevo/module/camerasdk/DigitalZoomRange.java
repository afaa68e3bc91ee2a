/*
 * Holds a zoom level count and an array of zoom values and carries them across an Android Parcel;
 * the Parcel constructor reads the fields in the same order writeToParcel writes them, an int and
 * then a float array.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalZoomRange implements Parcelable {
    private int zoomLevel;
    private float[] zoomValue;

    public DigitalZoomRange() {
    }

    public DigitalZoomRange(Parcel in) {
        zoomLevel = in.readInt();
        // Must stay after readInt: the parcel has no field tags, so changing the read order or the
        // write order alone would misread both values.
        zoomValue = in.createFloatArray();
    }

    public static final Creator<DigitalZoomRange> CREATOR = new Creator<DigitalZoomRange>() {
        @Override
        public DigitalZoomRange createFromParcel(Parcel in) {
            return new DigitalZoomRange(in);
        }

        @Override
        public DigitalZoomRange[] newArray(int size) {
            return new DigitalZoomRange[size];
        }
    };

    public int getZoomLevel() {
        return zoomLevel;
    }

    public float[] getZoomValue() {
        return zoomValue;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setZoomValue(float[] zoomValue) {
        // The array is kept by reference, so later changes the caller makes to it show through
        // getZoomValue.
        this.zoomValue = zoomValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(zoomLevel);
        parcel.writeFloatArray(zoomValue);
    }
}
