/*
 * Carries one analysis region between the views, the manager and saved state: its type and name,
 * defining points, measure parameters, latest temperature results with where the extremes lie, the
 * mark choice and alarm settings. The views read the max/min points and mark settings while
 * drawing. ManagerAnalyser reads the type, points and name, and writes the shown title back as the
 * name. writeToParcel and the Parcel constructor must handle the fields in one matching order,
 * with nullable enums sent as ordinal -1.
 */
package com.valvatec.modules.analyser.bean;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvatec.modules.analyser.enumeration.AnalyserAlarmType;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserShowType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;

/**
 * 分析对象数据: type, name, defining points, the measure parameters it was made with, the latest
 * results with their max/min points (image coordinates), and what it marks. Parcelable, so it can
 * be kept across a rotation.
 */
public class AnalyserBean implements Parcelable {
    private AnalyserType analyserType;
    private String name;
    /**
     * Written to the parcel; within this class only the parcel constructor reads it back.
     */
    private int pointNumber;
    private PointBean[] pointBeans;
    // Measure parameters in the callers' units (distance and reflectT in tenths, emiss in %).
    private int distance;
    private int emiss;
    private int emissType;
    private int humidity;
    private int reflectT;
    private float tempMax;
    private float tempMin;
    private float tempAvg;
    /**
     * Both points start at (0, 0) and their setters refuse null, so draw and writeToParcel read x
     * and y without a check.
     */
    private PointF maxTempPoint = new PointF();
    private PointF minTempPoint = new PointF();
    /**
     * Never null, because of this default and setMarkType, so writeToParcel writes its ordinal
     * directly.
     */
    private AnalyserMarkType markType = AnalyserMarkType.NONE;
    // When true the view leaves out its own max/min cursor (nothing sets them yet).
    private boolean maxInclude;
    private boolean minInclude;
    /**
     * Within this class only the parcel constructor assigns showType, alarmType and the alarm
     * thresholds; both enums may be null.
     */
    private AnalyserShowType showType;
    private AnalyserAlarmType alarmType;
    private float alarmMaxTemp;
    private float alarmMinTemp;
    private float alarmAvgTemp;

    /**
     * Fields keep Java defaults except the two points and markType.
     */
    public AnalyserBean() {
    }

    public AnalyserType getAnalyserType() {
        return analyserType;
    }

    public void setAnalyserType(AnalyserType analyserType) {
        this.analyserType = analyserType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public PointBean[] getPointBeans() {
        return pointBeans;
    }

    public void setPointBeans(PointBean[] pointBeans) {
        this.pointBeans = pointBeans;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getEmiss() {
        return emiss;
    }

    public void setEmiss(int emiss) {
        this.emiss = emiss;
    }

    public int getEmissType() {
        return emissType;
    }

    public void setEmissType(int emissType) {
        this.emissType = emissType;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getReflectT() {
        return reflectT;
    }

    public void setReflectT(int reflectT) {
        this.reflectT = reflectT;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public float getTempAvg() {
        return tempAvg;
    }

    public void setTempAvg(float tempAvg) {
        this.tempAvg = tempAvg;
    }

    public PointF getMaxTempPoint() {
        return maxTempPoint;
    }

    /** A null point is ignored, so the views always have one to draw. */
    public void setMaxTempPoint(PointF maxTempPoint) {
        if (maxTempPoint != null) {
            this.maxTempPoint = maxTempPoint;
        }
    }

    public PointF getMinTempPoint() {
        return minTempPoint;
    }

    public void setMinTempPoint(PointF minTempPoint) {
        if (minTempPoint != null) {
            this.minTempPoint = minTempPoint;
        }
    }

    public AnalyserMarkType getMarkType() {
        return markType;
    }

    /** A null type is taken as NONE. */
    public void setMarkType(AnalyserMarkType markType) {
        // This keeps isMarkStatus and the parcel ordinal free of null.
        this.markType = markType == null ? AnalyserMarkType.NONE : markType;
    }

    /**
     * Whether the view draws its max/min cursors: on for any mark type but NONE.
     */
    public boolean isMarkStatus() {
        return markType != AnalyserMarkType.NONE;
    }

    public boolean isMaxInclude() {
        return maxInclude;
    }

    public boolean isMinInclude() {
        return minInclude;
    }

    public AnalyserShowType getShowType() {
        return showType;
    }

    public AnalyserAlarmType getAlarmType() {
        return alarmType;
    }

    public float getAlarmMaxTemp() {
        return alarmMaxTemp;
    }

    public float getAlarmMinTemp() {
        return alarmMinTemp;
    }

    public float getAlarmAvgTemp() {
        return alarmAvgTemp;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, dropping or moving a field on one
     * side shifts every later read.
     */
    protected AnalyserBean(Parcel in) {
        int type = in.readInt();
        // -1 marks a null type; any other value indexes values(), so writer and reader must share
        // one enum declaration order.
        analyserType = type < 0 ? null : AnalyserType.values()[type];
        name = in.readString();
        pointNumber = in.readInt();
        // A null array written by writeTypedArray comes back as null.
        pointBeans = in.createTypedArray(PointBean.CREATOR);
        distance = in.readInt();
        emiss = in.readInt();
        emissType = in.readInt();
        humidity = in.readInt();
        reflectT = in.readInt();
        tempMax = in.readFloat();
        tempMin = in.readFloat();
        tempAvg = in.readFloat();
        // Java evaluates arguments left to right, so x is read before y, matching the write order.
        maxTempPoint = new PointF(in.readFloat(), in.readFloat());
        minTempPoint = new PointF(in.readFloat(), in.readFloat());
        // No null marker here, because markType is never null.
        markType = AnalyserMarkType.values()[in.readInt()];
        // Each boolean travels as one byte, 1 for true.
        maxInclude = in.readByte() != 0;
        minInclude = in.readByte() != 0;
        int show = in.readInt();
        showType = show < 0 ? null : AnalyserShowType.values()[show];
        int alarm = in.readInt();
        alarmType = alarm < 0 ? null : AnalyserAlarmType.values()[alarm];
        alarmMaxTemp = in.readFloat();
        alarmMinTemp = in.readFloat();
        alarmAvgTemp = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ordinal, or -1 for null, decoded at the top of the parcel constructor.
        dest.writeInt(analyserType == null ? -1 : analyserType.ordinal());
        dest.writeString(name);
        dest.writeInt(pointNumber);
        // Each PointBean writes itself, and the flags are passed on.
        dest.writeTypedArray(pointBeans, flags);
        dest.writeInt(distance);
        dest.writeInt(emiss);
        dest.writeInt(emissType);
        dest.writeInt(humidity);
        dest.writeInt(reflectT);
        dest.writeFloat(tempMax);
        dest.writeFloat(tempMin);
        dest.writeFloat(tempAvg);
        dest.writeFloat(maxTempPoint.x);
        dest.writeFloat(maxTempPoint.y);
        dest.writeFloat(minTempPoint.x);
        dest.writeFloat(minTempPoint.y);
        // Written without a null check, since markType is never null.
        dest.writeInt(markType.ordinal());
        dest.writeByte((byte) (maxInclude ? 1 : 0));
        dest.writeByte((byte) (minInclude ? 1 : 0));
        dest.writeInt(showType == null ? -1 : showType.ordinal());
        dest.writeInt(alarmType == null ? -1 : alarmType.ordinal());
        dest.writeFloat(alarmMaxTemp);
        dest.writeFloat(alarmMinTemp);
        dest.writeFloat(alarmAvgTemp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the contents, so 0.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild beans from a parcel; newArray serves
     * typed-array reads.
     */
    public static final Creator<AnalyserBean> CREATOR = new Creator<AnalyserBean>() {
        @Override
        public AnalyserBean createFromParcel(Parcel in) {
            return new AnalyserBean(in);
        }

        @Override
        public AnalyserBean[] newArray(int size) {
            return new AnalyserBean[size];
        }
    };
}
