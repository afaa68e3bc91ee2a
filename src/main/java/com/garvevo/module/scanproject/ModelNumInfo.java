/*
 * Holds four integer counts and moves them across an Android Parcel: writeToParcel writes them as
 * four ints, and CREATOR rebuilds an instance through the Parcel constructor, which reads them
 * back in the same sequence.
 */
package com.garvevo.module.scanproject;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelNumInfo implements Parcelable {
    private int ModelNum;
    private int pointCloudModelNum;
    private int meshModelNum;
    private int textureModelNum;

    /**
     * Reads the four ints in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together, or values land in the wrong fields.
     */
    public ModelNumInfo(Parcel in) {
        ModelNum = in.readInt();
        pointCloudModelNum = in.readInt();
        meshModelNum = in.readInt();
        textureModelNum = in.readInt();
    }

    public int getMeshModelNum() {
        return meshModelNum;
    }

    public int getModelNum() {
        return ModelNum;
    }

    public int getPointCloudModelNum() {
        return pointCloudModelNum;
    }

    public int getTextureModelNum() {
        return textureModelNum;
    }

    public void setMeshModelNum(int meshModelNum) {
        this.meshModelNum = meshModelNum;
    }

    public void setModelNum(int modelNum) {
        ModelNum = modelNum;
    }

    public void setPointCloudModelNum(int pointCloudModelNum) {
        this.pointCloudModelNum = pointCloudModelNum;
    }

    public void setTextureModelNum(int textureModelNum) {
        this.textureModelNum = textureModelNum;
    }

    /**
     * Required by Parcelable so that a reader such as OpenedSubProjectInfo, which calls
     * readParcelable with this class loader, can restore the nested counts.
     */
    public static final Creator<ModelNumInfo> CREATOR = new Creator<ModelNumInfo>() {
        @Override
        public ModelNumInfo createFromParcel(Parcel in) {
            return new ModelNumInfo(in);
        }

        @Override
        public ModelNumInfo[] newArray(int size) {
            return new ModelNumInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ModelNum);
        dest.writeInt(pointCloudModelNum);
        dest.writeInt(meshModelNum);
        dest.writeInt(textureModelNum);
    }
}
