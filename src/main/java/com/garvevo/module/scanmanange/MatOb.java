/*
 * Carries eight 2D points, an x and a y double each, as sixteen fields, and lets them pass between
 * Android components as a Parcelable. writeToParcel writes the sixteen doubles in a fixed order,
 * and the Parcel constructor, called by CREATOR, reads them back in that same order. Parcel data
 * carries no field names, so the two sequences must stay in step, or values land in the wrong
 * fields. There is no no-argument constructor, so instances are only built from a Parcel.
 */
package com.garvevo.module.scanmanange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 八个点的坐标
 */
public class MatOb implements Parcelable {
    private double onex;
    private double oney;
    private double twox;
    private double twoy;
    private double threex;
    private double threey;
    private double fourx;
    private double foury;
    private double fivex;
    private double fivey;
    private double sixx;
    private double sixy;
    private double sevenx;
    private double seveny;
    private double eightx;
    private double eighty;

    /**
     * Reads exactly sixteen doubles, one per field, in the order writeToParcel writes them: onex,
     * oney, twox and so on through eighty. Adding a field needs a read here and a write in
     * writeToParcel at the same position.
     */
    public MatOb(Parcel in) {
        onex = in.readDouble();
        oney = in.readDouble();
        twox = in.readDouble();
        twoy = in.readDouble();
        threex = in.readDouble();
        threey = in.readDouble();
        fourx = in.readDouble();
        foury = in.readDouble();
        fivex = in.readDouble();
        fivey = in.readDouble();
        sixx = in.readDouble();
        sixy = in.readDouble();
        sevenx = in.readDouble();
        seveny = in.readDouble();
        eightx = in.readDouble();
        eighty = in.readDouble();
    }

    /**
     * Android's Parcelable machinery looks up this public static CREATOR field to rebuild objects.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<MatOb> CREATOR = new Creator<MatOb>() {
        @Override
        public MatOb createFromParcel(Parcel in) {
            return new MatOb(in);
        }

        @Override
        public MatOb[] newArray(int size) {
            return new MatOb[size];
        }
    };

    /**
     * The accessors below give plain field access with no validation, so NaN or infinite values
     * are stored and parceled as is.
     */
    public double getOnex() {
        return onex;
    }

    public void setOnex(double onex) {
        this.onex = onex;
    }

    public double getOney() {
        return oney;
    }

    public void setOney(double oney) {
        this.oney = oney;
    }

    public double getTwox() {
        return twox;
    }

    public void setTwox(double twox) {
        this.twox = twox;
    }

    public double getTwoy() {
        return twoy;
    }

    public void setTwoy(double twoy) {
        this.twoy = twoy;
    }

    public double getThreex() {
        return threex;
    }

    public void setThreex(double threex) {
        this.threex = threex;
    }

    public double getThreey() {
        return threey;
    }

    public void setThreey(double threey) {
        this.threey = threey;
    }

    public double getFourx() {
        return fourx;
    }

    public void setFourx(double fourx) {
        this.fourx = fourx;
    }

    public double getFoury() {
        return foury;
    }

    public void setFoury(double foury) {
        this.foury = foury;
    }

    public double getFivex() {
        return fivex;
    }

    public void setFivex(double fivex) {
        this.fivex = fivex;
    }

    public double getFivey() {
        return fivey;
    }

    public void setFivey(double fivey) {
        this.fivey = fivey;
    }

    public double getSixx() {
        return sixx;
    }

    public void setSixx(double sixx) {
        this.sixx = sixx;
    }

    public double getSixy() {
        return sixy;
    }

    public void setSixy(double sixy) {
        this.sixy = sixy;
    }

    public double getSevenx() {
        return sevenx;
    }

    public void setSevenx(double sevenx) {
        this.sevenx = sevenx;
    }

    public double getSeveny() {
        return seveny;
    }

    public void setSeveny(double seveny) {
        this.seveny = seveny;
    }

    public double getEightx() {
        return eightx;
    }

    public void setEightx(double eightx) {
        this.eightx = eightx;
    }

    public double getEighty() {
        return eighty;
    }

    public void setEighty(double eighty) {
        this.eighty = eighty;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only special content this
        // value flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored; every call writes the same sixteen doubles in the order
        // the Parcel constructor reads them.
        dest.writeDouble(onex);
        dest.writeDouble(oney);
        dest.writeDouble(twox);
        dest.writeDouble(twoy);
        dest.writeDouble(threex);
        dest.writeDouble(threey);
        dest.writeDouble(fourx);
        dest.writeDouble(foury);
        dest.writeDouble(fivex);
        dest.writeDouble(fivey);
        dest.writeDouble(sixx);
        dest.writeDouble(sixy);
        dest.writeDouble(sevenx);
        dest.writeDouble(seveny);
        dest.writeDouble(eightx);
        dest.writeDouble(eighty);
    }
}
