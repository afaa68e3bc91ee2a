/*
 * Carries a stream's width and height and sends them across a Parcel as two ints, width first.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ScannerStreamResolution implements Parcelable {
    private int nWidth;
    private int nHeight;

    /**
     * The only constructor takes a Parcel, so instances come from CREATOR or from a parcel the
     * caller builds; the reads follow writeToParcel's order, width and then height.
     */
    public ScannerStreamResolution(Parcel in) {
        nWidth = in.readInt();
        nHeight = in.readInt();

    }

    public static final Creator<com.garvevo.module.camerasdk.ScannerStreamResolution> CREATOR = new Creator<ScannerStreamResolution>() {
        @Override
        public com.garvevo.module.camerasdk.ScannerStreamResolution createFromParcel(Parcel in) {
            return new com.garvevo.module.camerasdk.ScannerStreamResolution(in);
        }

        @Override
        public com.garvevo.module.camerasdk.ScannerStreamResolution[] newArray(int size) {
            return new com.garvevo.module.camerasdk.ScannerStreamResolution[size];
        }
    };

    public int getnHeight() {
        return nHeight;
    }

    public int getnWidth() {
        return nWidth;
    }

    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public void setnWidth(int nWidth) {
        this.nWidth = nWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Width is written before height: for a 640 by 480 resolution the parcel holds 640 and
        // then 480, and the constructor reads them back in that order.
        parcel.writeInt(nWidth);
        parcel.writeInt(nHeight);
    }
}
