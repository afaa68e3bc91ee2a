/*
 * Holds one notification: a NotifyType, message and value ints, and a list of distances, set and
 * read through plain accessors and sendable across Android components as a Parcelable. Only
 * message and value go through a Parcel, so a parceled copy comes back with notify and distance
 * null.
 */
package com.garvevo.module.scanmanange;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotifyUser  implements Parcelable {
    public static final Creator<NotifyUser> CREATOR = new Creator<NotifyUser>() {
        public NotifyUser createFromParcel(Parcel source) {
            return new NotifyUser(source);
        }

        public NotifyUser[] newArray(int size) {
            return new NotifyUser[size];
        }
    };
    private NotifyType notify;
    private int message;
    private int value;
    private List<Integer> distance;

    public String toString() {
        return "NotifyUser{notify=" + this.notify + ", message=" + this.message + ", value=" + this.value + '}';
    }



    /**
     * Reads message and then value, the order in which writeToParcel writes them. Changing one
     * side without the other swaps the two fields.
     */
    public NotifyUser(Parcel source) {
        this.message = source.readInt();
        this.value = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Integer> getDistance() {
        return this.distance;
    }

    public int getMessage() {
        return this.message;
    }

    public NotifyType getNotify() {
        return this.notify;
    }

    public int getValue() {
        return this.value;
    }

    public void setDistance(List<Integer> distance) {
        this.distance = distance;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setNotify(NotifyType notify) {
        this.notify = notify;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.message);
        dest.writeInt(this.value);
    }
}
