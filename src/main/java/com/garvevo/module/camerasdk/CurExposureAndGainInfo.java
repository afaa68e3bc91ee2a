/*
 * Parcelable pair of exposure and gain floats, returned by getCurIRExposureAndGain and copied to
 * and from a parcel in that order.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

// 曝光，增益
public class CurExposureAndGainInfo implements Parcelable {

    private float exposure;
    private float gain;

    /**
     * Reads exposure then gain, matching writeToParcel; swapping either side would put each value
     * into the other field.
     */
    public CurExposureAndGainInfo(Parcel in) {
        exposure = in.readFloat();
        gain = in.readFloat();
    }

    /**
     * Creator that Android uses to rebuild this class from a parcel, either as one instance or as
     * an array.
     */
    public static final Creator<CurExposureAndGainInfo> CREATOR = new Creator<CurExposureAndGainInfo>() {
        @Override
        public CurExposureAndGainInfo createFromParcel(Parcel in) {
            return new CurExposureAndGainInfo(in);
        }

        @Override
        public CurExposureAndGainInfo[] newArray(int size) {
            return new CurExposureAndGainInfo[size];
        }
    };

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public float getExposure() {
        return exposure;
    }

    public float getGain() {
        return gain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(exposure);
        dest.writeFloat(gain);
    }
}
