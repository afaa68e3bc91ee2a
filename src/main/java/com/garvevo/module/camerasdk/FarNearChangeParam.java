/*
 * Bundles an auto-run flag with a FarNearState value and implements Parcelable. The parcel form is
 * a single byte for the flag, written by writeToParcel and read back by the Parcel constructor.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class FarNearChangeParam implements Parcelable {
    private boolean isAutoRun;
    private com.garvevo.module.camerasdk.FarNearState farNearState;

    public FarNearChangeParam(Parcel in) {
        // Any nonzero byte reads as true, and writeToParcel only emits 1 or 0, so a round trip
        // keeps the flag.
        isAutoRun = (in.readByte() != 0);
    }

    public static final Creator<FarNearChangeParam> CREATOR = new Creator<FarNearChangeParam>() {
        @Override
        public FarNearChangeParam createFromParcel(Parcel in) {
            return new FarNearChangeParam(in);
        }

        @Override
        public FarNearChangeParam[] newArray(int size) {
            return new FarNearChangeParam[size];
        }
    };

    public boolean isAutoRun() {
        return isAutoRun;
    }

    public com.garvevo.module.camerasdk.FarNearState getFarNearState() {
        return farNearState;
    }

    public void setAutoRun(boolean autoRun) {
        isAutoRun = autoRun;
    }

    public void setFarNearState(com.garvevo.module.camerasdk.FarNearState farNearState) {
        this.farNearState = farNearState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Encodes the flag as 1 for true and 0 for false, which matches the nonzero test in the
        // Parcel constructor.
        parcel.writeByte((byte) (isAutoRun ? 1 : 0));
    }
}
