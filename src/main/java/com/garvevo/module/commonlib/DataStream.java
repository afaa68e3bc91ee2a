/*
 * Carries one block of stream data as a ByteBuffer along with its timestamp, size, width, height,
 * format type, an empty flag and a raw long ptr value, and can be sent through an Android Parcel.
 * Only empty, timeStamp, size, width, height and ptr cross a Parcel, so a copy rebuilt by CREATOR
 * has null data and a null streamFormatType.
 */
package com.garvevo.module.commonlib;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class DataStream implements Parcelable {
    private boolean empty;

    private ByteBuffer data;

    private int timeStamp;

    private int size;

    private int width;

    private int height;

     private StreamFormatType streamFormatType;

    private long ptr;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: one byte, four ints, then a
     * long. Changing one side without the other shifts every later field.
     */
    public DataStream(Parcel in) {
        empty = in.readByte() != 0;
        timeStamp = in.readInt();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
        ptr = in.readLong();
    }

    public static final Creator<DataStream> CREATOR = new Creator<DataStream>() {
        @Override
        public DataStream createFromParcel(Parcel in) {
            return new DataStream(in);
        }

        @Override
        public DataStream[] newArray(int size) {
            return new DataStream[size];
        }
    };

    public boolean isEmpty() {
        return empty;
    }

    public ByteBuffer getData() {
        return this.data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getSize() {
        return size;
    }

    public long getPtr() {
        return ptr;
    }

    public StreamFormatType getStreamFormatType() {
        return streamFormatType;
    }

    public void setStreamFormatType(StreamFormatType streamFormatType) {
        this.streamFormatType = streamFormatType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setPtr(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a single byte, 1 for true and 0 for false, and the constructor
        // treats any nonzero byte as true.
        dest.writeByte((byte) (this.empty ? 1 : 0));
        dest.writeInt(this.timeStamp);
        dest.writeInt(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.ptr);
    }
}
