/*
 * Reports whether a gyro is supported and its version, and carries both across a Parcel as a flag
 * byte followed by an int.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class GyroInfo implements Parcelable {
    private boolean isSupportGyro;
    private int gyroVersion;
    public GyroInfo() {

    }

    public GyroInfo(Parcel in) {
        // Reads in the order writeToParcel writes, flag byte first and then the version int; any
        // nonzero byte means supported.
        isSupportGyro = in.readByte() != 0;
        gyroVersion = in.readInt();
    }

    public static final Creator<GyroInfo> CREATOR = new Creator<GyroInfo>() {
        @Override
        public GyroInfo createFromParcel(Parcel in) {
            return new GyroInfo(in);
        }

        @Override
        public GyroInfo[] newArray(int size) {
            return new GyroInfo[size];
        }
    };

    public boolean isSupportGyro() {
        return isSupportGyro;
    }

    public int getGyroVersion() {
        return gyroVersion;
    }

    public void setSupportGyro(boolean supportGyro) {
        isSupportGyro = supportGyro;
    }

    public void setGyroVersion(int gyroVersion) {
        this.gyroVersion = gyroVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 or 0 so the constructor's nonzero test restores the same flag.
        parcel.writeByte((byte) (isSupportGyro ? 1 : 0));
        parcel.writeInt(gyroVersion);
    }
}
