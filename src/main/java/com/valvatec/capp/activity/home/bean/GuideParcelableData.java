/*
 * Carries the live screen's state through a Parcel as a fixed sequence of values. writeToParcel
 * writes the fields in one order and the Parcel constructor reads them back in that same order, so
 * the two methods must be changed together. Booleans travel as one byte each. The wheel dialog
 * bean and the analyser list are nested Parcelables, each rebuilt by its own CREATOR. The getters
 * and setters only read and replace the fields, with no checks or copies.
 */
package com.valvatec.capp.activity.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.modules.analyser.bean.AnalyserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The live camera screen's state kept across a restart of the screen (rotation): stream state,
 * panel mode, open popups and dialogs, pager page and the analysers.
 */
public class GuideParcelableData implements Parcelable {

    private int y8Y16State;
    private boolean rtspOpenSuc;
    private int widgetStatus;
    private boolean delectAnalyserPopStatus;
    private boolean palletPopupWindowStatus;
    private boolean showCustomColotTapeDialog;
    private int viewPagerPosition;
    private WheelDialogBean wheelDialogBean;
    /**
     * Starts empty so a fresh instance never returns a null list; the Parcel constructor replaces
     * it with the list read back.
     */
    private List<AnalyserBean> analyserBeanList = new ArrayList<>();

    public GuideParcelableData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * only one of the two shifts every later read, so ints would be read as bytes and so on.
     */
    protected GuideParcelableData(Parcel in) {
        y8Y16State = in.readInt();
        // A boolean is one byte here: any nonzero value reads as true, matching the 1 or 0 written
        // for it.
        rtspOpenSuc = in.readByte() != 0;
        widgetStatus = in.readInt();
        delectAnalyserPopStatus = in.readByte() != 0;
        palletPopupWindowStatus = in.readByte() != 0;
        showCustomColotTapeDialog = in.readByte() != 0;
        viewPagerPosition = in.readInt();
        // The class loader lets the Parcel find WheelDialogBean's CREATOR; a null bean written by
        // writeParcelable comes back as null.
        wheelDialogBean = in.readParcelable(WheelDialogBean.class.getClassLoader());
        // Builds a new ArrayList through AnalyserBean.CREATOR, so the restored instance never
        // shares the list it was written from.
        analyserBeanList = in.createTypedArrayList(AnalyserBean.CREATOR);
    }

    /**
     * Parcelable requires this static field; the system uses it to rebuild the object, and arrays
     * of it, from a Parcel.
     */
    public static final Creator<GuideParcelableData> CREATOR = new Creator<GuideParcelableData>() {
        @Override
        public GuideParcelableData createFromParcel(Parcel in) {
            return new GuideParcelableData(in);
        }

        @Override
        public GuideParcelableData[] newArray(int size) {
            return new GuideParcelableData[size];
        }
    };

    public int getY8Y16State() {
        return y8Y16State;
    }

    public void setY8Y16State(int y8Y16State) {
        this.y8Y16State = y8Y16State;
    }

    public boolean isRtspOpenSuc() {
        return rtspOpenSuc;
    }

    public void setRtspOpenStatus(boolean rtspOpenSuc) {
        this.rtspOpenSuc = rtspOpenSuc;
    }

    public int getWidgetStatus() {
        return widgetStatus;
    }

    public void setWidgetStatus(int widgetStatus) {
        this.widgetStatus = widgetStatus;
    }

    public boolean isDelectAnalyserPopStatus() {
        return delectAnalyserPopStatus;
    }

    public void setDelectAnalyserPopStatus(boolean delectAnalyserPopStatus) {
        this.delectAnalyserPopStatus = delectAnalyserPopStatus;
    }

    public boolean getPalletPopupWindowStatus() {
        return palletPopupWindowStatus;
    }

    public void setPlletPopupWindowStatus(boolean palletPopupWindowStatus) {
        this.palletPopupWindowStatus = palletPopupWindowStatus;
    }

    public boolean isShowCustomColotTapeDialog() {
        return showCustomColotTapeDialog;
    }

    public void setCustomColotTapeDialogStatus(boolean showCustomColotTapeDialog) {
        this.showCustomColotTapeDialog = showCustomColotTapeDialog;
    }

    public int getViewPagerPosition() {
        return viewPagerPosition;
    }

    public void setViewPagerPosition(int viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
    }

    public WheelDialogBean getWheelDialogBean() {
        return wheelDialogBean;
    }

    public void setWheelDialogBean(WheelDialogBean wheelDialogBean) {
        this.wheelDialogBean = wheelDialogBean;
    }

    public List<AnalyserBean> getAnalyserBeanList() {
        return analyserBeanList;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by both.
     */
    public void setAnalyserBeanList(List<AnalyserBean> analyserBeanList) {
        this.analyserBeanList = analyserBeanList;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(y8Y16State);
        dest.writeByte((byte) (rtspOpenSuc ? 1 : 0));
        dest.writeInt(widgetStatus);
        dest.writeByte((byte) (delectAnalyserPopStatus ? 1 : 0));
        dest.writeByte((byte) (palletPopupWindowStatus ? 1 : 0));
        dest.writeByte((byte) (showCustomColotTapeDialog ? 1 : 0));
        dest.writeInt(viewPagerPosition);
        // Passes the caller's flags on so the nested bean is written under the same rules as this
        // object.
        dest.writeParcelable(wheelDialogBean, flags);
        // Must stay the last write because the constructor's last read is createTypedArrayList.
        dest.writeTypedList(analyserBeanList);
    }
}
