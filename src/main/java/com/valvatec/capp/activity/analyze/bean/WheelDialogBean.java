/*
 * Two booleans and two floats are written to a Parcel by writeToParcel and come back through
 * CREATOR and the Parcel constructor, so the dialog state can be kept in a Bundle and restored. A
 * new instance has both flags false and both values 0.
 */
package com.valvatec.capp.activity.analyze.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which limit wheel dialog was open, and the tape limits it showed, kept across a restart of the
 * screen.
 */
public class WheelDialogBean implements Parcelable {

    private boolean showHightwheel;
    private boolean showLowtwheel;
    private float hightWheelValue;
    private float lowWheelValue;

    public WheelDialogBean() {
    }

    protected WheelDialogBean(Parcel in) {
        // Each flag travels as one byte, as writeToParcel writes it, and any nonzero byte reads
        // back as true.
        showHightwheel = in.readByte() != 0;
        showLowtwheel = in.readByte() != 0;
        // The floats come after the two flag bytes, so the reads must keep this order to line up
        // with writeToParcel.
        hightWheelValue = in.readFloat();
        lowWheelValue = in.readFloat();
    }

    /**
     * Android finds this field by name when unparcelling, so it has to stay public, static and
     * named CREATOR.
     */
    public static final Creator<WheelDialogBean> CREATOR = new Creator<WheelDialogBean>() {
        @Override
        public WheelDialogBean createFromParcel(Parcel in) {
            return new WheelDialogBean(in);
        }

        @Override
        public WheelDialogBean[] newArray(int size) {
            return new WheelDialogBean[size];
        }
    };

    public boolean isShowHightwheel() {
        return showHightwheel;
    }

    public void setShowHightwheel(boolean showHightwheel) {
        this.showHightwheel = showHightwheel;
    }

    public boolean isShowLowtwheel() {
        return showLowtwheel;
    }

    public void setShowLowtwheel(boolean showLowtwheel) {
        this.showLowtwheel = showLowtwheel;
    }

    public float getHightWheelValue() {
        return hightWheelValue;
    }

    public void setHightWheelValue(float hightWheelValue) {
        this.hightWheelValue = hightWheelValue;
    }

    public float getLowWheelValue() {
        return lowWheelValue;
    }

    public void setLowWheelValue(float lowWheelValue) {
        this.lowWheelValue = lowWheelValue;
    }

    @Override
    public int describeContents() {
        // 0 because only bytes and floats are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as bytes to match the constructor's readByte calls. For example, with the high
        // wheel shown and the low wheel hidden, the bytes are 1 then 0, followed by the two
        // floats.
        dest.writeByte((byte) (showHightwheel ? 1 : 0));
        dest.writeByte((byte) (showLowtwheel ? 1 : 0));
        dest.writeFloat(hightWheelValue);
        dest.writeFloat(lowWheelValue);
    }
}
