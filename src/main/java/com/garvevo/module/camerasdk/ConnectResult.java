/*
 * Parcelable result of native_connect holding an int result, a depth scale and a depth rotation
 * angle; every field is copied into and out of the parcel.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

//连接结果实体类
public class ConnectResult implements Parcelable {

    /**
     * Raw status value from the connection; this class gives it no meaning.
     */
    private int result;
    // 缩放比
    private float depthScale;
    // 深度角度
    private int depthRotateAngle;


    /**
     * Fields are read in the order writeToParcel writes them (int, float, int), so adding a field
     * means changing both methods in step.
     */
    public ConnectResult(Parcel in) {
        result = in.readInt();
        depthScale = in.readFloat();
        depthRotateAngle = in.readInt();
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setDepthScale(float depthScale) {
        this.depthScale = depthScale;
    }

    public void setDepthRotateAngle(int depthRotateAngle) {
        this.depthRotateAngle = depthRotateAngle;
    }

    public int getResult() {
        return result;
    }

    public float getDepthScale() {
        return depthScale;
    }

    public int getDepthRotateAngle() {
        return depthRotateAngle;
    }

    /**
     * Lets Android rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ConnectResult> CREATOR = new Creator<ConnectResult>() {
        @Override
        public ConnectResult createFromParcel(Parcel in) {
            return new ConnectResult(in);
        }

        @Override
        public ConnectResult[] newArray(int size) {
            return new ConnectResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeFloat(depthScale);
        dest.writeInt(depthRotateAngle);
    }
}
