/*
 * Carries one snapshot of a file transfer: file number, kilobytes moved, percent done, current
 * file path and a state. Code fills it with setters and reads it with getters. CREATOR,
 * writeToParcel and the Parcel constructor pack it into a Parcel and rebuild it from one.
 */
package com.garvevo.module.shareproject;

import android.os.Parcel;
import android.os.Parcelable;

public class RevoTransProgress implements Parcelable {

    public static final Creator<RevoTransProgress> CREATOR = new Creator<RevoTransProgress>() {
        @Override
        public RevoTransProgress createFromParcel(Parcel source) {
            return new RevoTransProgress(source);
        }

        @Override
        public RevoTransProgress[] newArray(int size) {
            return new RevoTransProgress[size];
        }
    };

    /**
     * 已传输文件序号
     */
    private int fileNum;
    /**
     * 文件传输进度 单位kb
     */
    private int kByteNum;
    /**
     * 完成百分比
     */
    private double donePercent;
    /**
     *当前传输的文件
     */
    private String currFilePath;
    /**
     * 当前状态
     */
    private RevoTransState transState;

    /**
     * Reads an int, an int, a double and then a String, matching the sequence writeToParcel
     * writes. A mismatch in type or order corrupts every value after it.
     */
    public RevoTransProgress(Parcel parcel) {
        this.fileNum = parcel.readInt();
        this.kByteNum = parcel.readInt();
        this.donePercent = parcel.readDouble();
        this.currFilePath = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fileNum, kByteNum, donePercent and currFilePath in a fixed sequence. Any field added
     * to the Parcel must go in at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fileNum);
        dest.writeInt(this.kByteNum);
        dest.writeDouble(this.donePercent);
        dest.writeString(this.currFilePath);
    }

    public String getCurrFilePath() {
        return currFilePath;
    }

    public double getDonePercent() {
        return donePercent;
    }

    public int getFileNum() {
        return fileNum;
    }

    public int getkByteNum() {
        return kByteNum;
    }

    public RevoTransState getTransState() {
        return transState;
    }

    public void setCurrFilePath(String currFilePath) {
        this.currFilePath = currFilePath;
    }

    public void setDonePercent(double donePercent) {
        this.donePercent = donePercent;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public void setkByteNum(int kByteNum) {
        this.kByteNum = kByteNum;
    }

    public void setTransState(RevoTransState transState) {
        this.transState = transState;
    }
}
