/*
 * Pairs a long save time with a file path string and passes them through a Parcel, writing the
 * long first and the string second; the Parcel constructor reads them in that same order.
 */
package com.garvevo.module.scanproject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * thumbnail information: save time and file path
 */

public class ThumbnailInfo implements Parcelable {
    private long saveTime;
    private String filePath;

    /**
     * A null filePath written by writeString reads back as null, so getFilePath may return null.
     */
    public ThumbnailInfo(Parcel in) {
        saveTime = in.readLong();
        filePath = in.readString();
    }

    public static final Creator<ThumbnailInfo> CREATOR = new Creator<ThumbnailInfo>() {
        @Override
        public ThumbnailInfo createFromParcel(Parcel in) {
            return new ThumbnailInfo(in);
        }

        @Override
        public ThumbnailInfo[] newArray(int size) {
            return new ThumbnailInfo[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is long then string; swapping it would misalign the constructor's reads.
        dest.writeLong(saveTime);
        dest.writeString(filePath);
    }
}
