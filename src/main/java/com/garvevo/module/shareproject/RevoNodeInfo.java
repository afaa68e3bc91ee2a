/*
 * Holds one node's ip, host name, verify code, port and version, and moves it through Android
 * Parcels. CREATOR is how Android rebuilds an instance from a Parcel, using the Parcel
 * constructor. writeToParcel and that constructor must agree on field order: ip, hostName,
 * verifyCode, port, version. The setters allow edits after construction.
 */
package com.garvevo.module.shareproject;

import android.os.Parcel;
import android.os.Parcelable;

public class RevoNodeInfo implements Parcelable {
    public static final Creator<RevoNodeInfo> CREATOR = new Creator<RevoNodeInfo>() {
        @Override
        public RevoNodeInfo createFromParcel(Parcel source) {
            return new RevoNodeInfo(source);
        }

        @Override
        public RevoNodeInfo[] newArray(int size) {
            return new RevoNodeInfo[size];
        }
    };

    private String ip;
    private String hostName;
    private String verifyCode;  //校验码
    private int port;
    private int version;

    /**
     * Reads the fields back in the same order writeToParcel writes them. Parcel has no field
     * names, so reordering either side shifts values; for example, hostName would land in ip.
     */
    public RevoNodeInfo(Parcel parcel) {
        this.ip = parcel.readString();
        this.hostName = parcel.readString();
        this.verifyCode = parcel.readString();
        this.port = parcel.readInt();
        this.version = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ip);
        dest.writeString(this.hostName);
        dest.writeString(this.verifyCode);
        dest.writeInt(this.port);
        dest.writeInt(this.version);
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public int getVersion() {
        return version;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
