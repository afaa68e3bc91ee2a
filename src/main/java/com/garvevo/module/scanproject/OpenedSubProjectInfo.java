/*
 * Carries a sub-project's name, two time strings and a nested ModelNumInfo across a Parcel;
 * writeToParcel and the Parcel constructor must agree on field order, and the nested counts travel
 * via writeParcelable and readParcelable.
 */
package com.garvevo.module.scanproject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information of the current opened subProject
 */

public class OpenedSubProjectInfo implements Parcelable {
    public String name;
    public ModelNumInfo modelNumInfo;
    public String creatTime;
    public String editTime;

    /**
     * Reads name, creatTime, editTime, then the nested object, matching writeToParcel; this order
     * differs from the field declaration order, so follow the write method, not the declarations,
     * when editing.
     */
    public OpenedSubProjectInfo(Parcel in) {
        name = in.readString();
        creatTime = in.readString();
        editTime = in.readString();
        modelNumInfo = in.readParcelable(ModelNumInfo.class.getClassLoader());
    }

    public static final Creator<OpenedSubProjectInfo> CREATOR = new Creator<OpenedSubProjectInfo>() {
        @Override
        public OpenedSubProjectInfo createFromParcel(Parcel in) {
            return new OpenedSubProjectInfo(in);
        }

        @Override
        public OpenedSubProjectInfo[] newArray(int size) {
            return new OpenedSubProjectInfo[size];
        }
    };

    public String getCreatTime() {
        return creatTime;
    }

    public String getEditTime() {
        return editTime;
    }

    public ModelNumInfo getModelNumInfo() {
        return modelNumInfo;
    }

    public String getName() {
        return name;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setModelNumInfo(ModelNumInfo modelNumInfo) {
        this.modelNumInfo = modelNumInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(creatTime);
        dest.writeString(editTime);
        // Writes the nested object together with its class name, so a null modelNumInfo is also
        // written and reads back as null.
        dest.writeParcelable(modelNumInfo,flags);
    }
}
