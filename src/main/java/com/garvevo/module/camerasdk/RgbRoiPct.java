/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so both stay in step. A field added later has to be written and read in the same order
 * in both places.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The region of the RGB frame wanted (WorkParm.rgbROI), parcelled with the WorkParm.
 */
public class RgbRoiPct implements Parcelable {

    public RgbRoiPct() {
    }

    public RgbRoiPct(Parcel in) {
    }

    public static final Creator<RgbRoiPct> CREATOR = new Creator<RgbRoiPct>() {
        @Override
        public RgbRoiPct createFromParcel(Parcel in) {
            return new RgbRoiPct(in);
        }

        @Override
        public RgbRoiPct[] newArray(int size) {
            return new RgbRoiPct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
