/*
 * Stores project metadata, four strings (version, name and two time strings) and three ints, and
 * serializes it through a Parcel; the Parcel constructor reads the seven values back in the same
 * order writeToParcel emits them, so both must change together.
 */
package com.garvevo.module.scanproject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * project information, including version, creat time, edit time .. and so on.
 */
public class ProjectInfo implements Parcelable {
    public String version;
    public String name;
    public String creatTime;
    public String editTime;
    /**
     * subProjectNum and subProjectNUm are separate fields with separate accessors and separate
     * slots in the parcel; setting one never changes the other.
     */
    public int subProjectNum;
    public int subProjectNUm;
    public int capacity;

    /**
     * Reads version, name, creatTime, editTime, subProjectNum, subProjectNUm, capacity; a reader
     * that skips or swaps one int silently shifts every value after it.
     */
    public ProjectInfo(Parcel in) {
        version = in.readString();
        name = in.readString();
        creatTime = in.readString();
        editTime = in.readString();
        subProjectNum = in.readInt();
        subProjectNUm = in.readInt();
        capacity = in.readInt();
    }

    /**
     * Lets a Parcel rebuild ProjectInfo objects and arrays of them.
     */
    public static final Creator<ProjectInfo> CREATOR = new Creator<ProjectInfo>() {
        @Override
        public ProjectInfo createFromParcel(Parcel in) {
            return new ProjectInfo(in);
        }

        @Override
        public ProjectInfo[] newArray(int size) {
            return new ProjectInfo[size];
        }
    };

    public int getCapacity() {
        return capacity;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getEditTime() {
        return editTime;
    }

    public String getName() {
        return name;
    }

    public int getSubProjectNUm() {
        return subProjectNUm;
    }

    public int getSubProjectNum() {
        return subProjectNum;
    }

    public String getVersion() {
        return version;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubProjectNUm(int subProjectNUm) {
        this.subProjectNUm = subProjectNUm;
    }

    public void setSubProjectNum(int subProjectNum) {
        this.subProjectNum = subProjectNum;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(name);
        dest.writeString(creatTime);
        dest.writeString(editTime);
        // The three ints follow the four strings, with subProjectNum before subProjectNUm, which
        // is the order the constructor expects.
        dest.writeInt(subProjectNum);
        dest.writeInt(subProjectNUm);
        dest.writeInt(capacity);
    }
}
