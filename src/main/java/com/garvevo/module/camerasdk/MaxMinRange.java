/*
 * Holds a float range in public max and min fields and carries it across a Parcel, min first and
 * then max.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxMinRange implements Parcelable {
    public float max;
    public float min;
    /**
     * Both fields start at 0.0f until they are set.
     */
    public MaxMinRange() {
    }

    public MaxMinRange(Parcel in) {
        // Reads min before max to mirror writeToParcel; the fields are declared with max first,
        // but the parcel order is min, max.
        min = in.readFloat();
        max =in.readFloat();
    }

    public static final Creator<MaxMinRange> CREATOR = new Creator<MaxMinRange>() {
        @Override
        public MaxMinRange createFromParcel(Parcel in) {
            return new MaxMinRange(in);
        }

        @Override
        public MaxMinRange[] newArray(int size) {
            return new MaxMinRange[size];
        }
    };

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(min);
        parcel.writeFloat(max);
    }
}
