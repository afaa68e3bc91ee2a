/*
 * Parcelable holder for a camera parameter file path and a ParamMgrType; only the path goes
 * through the parcel.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraParamMgr implements Parcelable {

    private String paramFilePath;
    /**
     * Not written by writeToParcel, so a copy made from a parcel has this field null until
     * setMgrType is called.
     */
    private ParamMgrType mgrType;

    /**
     * Reads the path back from the same position writeToParcel wrote it to; both methods must
     * change together.
     */
    public CameraParamMgr(Parcel in) {
        paramFilePath = in.readString();
    }

    public void setParamFilePath(String paramFilePath) {
        this.paramFilePath = paramFilePath;
    }

    public void setMgrType(ParamMgrType mgrType) {
        this.mgrType = mgrType;
    }

    public String getParamFilePath() {
        return paramFilePath;
    }

    public ParamMgrType getMgrType() {
        return mgrType;
    }

    public static final Creator<CameraParamMgr> CREATOR = new Creator<CameraParamMgr>() {
        @Override
        public CameraParamMgr createFromParcel(Parcel in) {
            return new CameraParamMgr(in);
        }

        @Override
        public CameraParamMgr[] newArray(int size) {
            return new CameraParamMgr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paramFilePath);
    }
}
