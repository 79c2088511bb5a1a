/*
 * Five int fields are written to a Parcel by writeToParcel and read back by the Parcel constructor
 * through CREATOR, so a filled instance can be stored in a Bundle and rebuilt later. The setters
 * do no checking, so any int is kept as given, and a new instance holds zeros.
 */
package com.valvatec.capp.activity.analyze.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The measurement parameters shown on the parameter panel, kept across a restart of the screen.
 */
public class ParamBean implements Parcelable {

    private int reflectT;
    private int distance;
    private int humidity;
    private int emissType;
    private int emiss;

    public ParamBean() {
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them: reflectT, distance, humidity,
     * emissType, emiss. Adding or moving a field means changing both methods the same way, or
     * values land in the wrong fields.
     */
    protected ParamBean(Parcel in) {
        reflectT = in.readInt();
        distance = in.readInt();
        humidity = in.readInt();
        emissType = in.readInt();
        emiss = in.readInt();
    }

    /**
     * Android finds this field by name when unparcelling, so it has to stay public, static and
     * named CREATOR.
     */
    public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel in) {
            return new ParamBean(in);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return new ParamBean[size];
        }
    };

    public int getReflectT() {
        return reflectT;
    }

    public void setReflectT(int reflectT) {
        this.reflectT = reflectT;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getEmissType() {
        return emissType;
    }

    public void setEmissType(int emissType) {
        this.emissType = emissType;
    }

    public int getEmiss() {
        return emiss;
    }

    public void setEmiss(int emiss) {
        this.emiss = emiss;
    }

    @Override
    public int describeContents() {
        // 0 because the contents are plain ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor.
        dest.writeInt(reflectT);
        dest.writeInt(distance);
        dest.writeInt(humidity);
        dest.writeInt(emissType);
        dest.writeInt(emiss);
    }
}
