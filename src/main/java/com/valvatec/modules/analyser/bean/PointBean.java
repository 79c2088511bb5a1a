/*
 * Holds one integer x, y pair and carries it through a Parcel as two ints, x first; the protected
 * constructor reads them back in that same order, so both sides must change together.
 */
package com.valvatec.modules.analyser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One defining point of an analyser, in image coordinates.
 */
public class PointBean implements Parcelable {
    private int x;
    private int y;

    public PointBean() {
    }

    /**
     * Reads x before y to match writeToParcel; swapping one side alone would swap the coordinates
     * of every point received.
     */
    protected PointBean(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild single points and arrays of
     * them from a Parcel.
     */
    public static final Creator<PointBean> CREATOR = new Creator<PointBean>() {
        @Override
        public PointBean createFromParcel(Parcel in) {
            return new PointBean(in);
        }

        @Override
        public PointBean[] newArray(int size) {
            return new PointBean[size];
        }
    };
}
