/*
 * Carries the recorded-video screen's state through a Parcel so the screen can rebuild it after a
 * restart. The screen fills it through the setters. Android writes it with writeToParcel and
 * rebuilds it through CREATOR and the Parcel constructor. That constructor must read every field
 * in exactly the order, and with the same type, it was written; a field added on one side and not
 * the other shifts every later read. Booleans travel as single bytes, the two beans as nested
 * Parcelables and the analysers as a typed list.
 */
package com.valvatec.capp.activity.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvatec.capp.activity.analyze.bean.ParamBean;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.modules.analyser.bean.AnalyserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the recorded-video screen kept across a restart (rotation): tab, open popups and
 * wheel, frame and play state, pager page, palette, tape lock and range, on-screen parameters and
 * the analysers.
 */
public class VideoParcelableData implements Parcelable {

    private boolean objectButton;
    private boolean delectAnalyserPopStatus;
    private boolean palletPopupWindowStatus;
    private int currentFrameIndex;
    private boolean playing;
    private int viewPagerPosition;
    private int paletteIndex;
    private boolean lock;
    private float maxTemperature;
    private float minTemperature;
    private WheelDialogBean wheelDialogBean;
    private ParamBean paramBean;
    /**
     * Non-null for an object made with the no-argument constructor. After unparcelling it is
     * whatever createTypedArrayList returned, which is null when a null list was written.
     */
    private List<AnalyserBean> analyserBeanList = new ArrayList<>();

    public VideoParcelableData() {
    }

    /**
     * Reads in writeToParcel's order: three flags, frame index, playing flag, pager position,
     * palette index, lock flag, max then min temperature, the two beans, then the list.
     */
    protected VideoParcelableData(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        objectButton = in.readByte() != 0;
        delectAnalyserPopStatus = in.readByte() != 0;
        palletPopupWindowStatus = in.readByte() != 0;
        currentFrameIndex = in.readInt();
        playing = in.readByte() != 0;
        viewPagerPosition = in.readInt();
        paletteIndex = in.readInt();
        lock = in.readByte() != 0;
        maxTemperature = in.readFloat();
        minTemperature = in.readFloat();
        // The bean's own class loader is passed so the nested Parcelable's class can be found; a
        // null bean written by writeParcelable comes back as null.
        wheelDialogBean = in.readParcelable(WheelDialogBean.class.getClassLoader());
        paramBean = in.readParcelable(ParamBean.class.getClassLoader());
        analyserBeanList = in.createTypedArrayList(AnalyserBean.CREATOR);
    }

    /**
     * Android looks this static field up by name when unparcelling; createFromParcel hands
     * straight to the Parcel constructor.
     */
    public static final Creator<VideoParcelableData> CREATOR = new Creator<VideoParcelableData>() {
        @Override
        public VideoParcelableData createFromParcel(Parcel in) {
            return new VideoParcelableData(in);
        }

        @Override
        public VideoParcelableData[] newArray(int size) {
            return new VideoParcelableData[size];
        }
    };

    public boolean isObjectButton() {
        return objectButton;
    }

    public void setObjectButton(boolean objectButton) {
        this.objectButton = objectButton;
    }

    public boolean getDelectAnalyserPopStatus() {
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

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    public void setCurrentFrameIndex(int currentFrameIndex) {
        this.currentFrameIndex = currentFrameIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getViewPagerPosition() {
        return viewPagerPosition;
    }

    public void setViewPagerPosition(int viewPagerPosition) {
        this.viewPagerPosition = viewPagerPosition;
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public float getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(float minTemperature) {
        this.minTemperature = minTemperature;
    }

    public WheelDialogBean getWheelDialogBean() {
        return wheelDialogBean;
    }

    public void setWheelDialogBean(WheelDialogBean wheelDialogBean) {
        this.wheelDialogBean = wheelDialogBean;
    }

    public ParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public List<AnalyserBean> getAnalyserBeanList() {
        return analyserBeanList;
    }

    public void setAnalyserBeanList(List<AnalyserBean> analyserBeanList) {
        this.analyserBeanList = analyserBeanList;
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor. For example, swapping maxTemperature and
        // minTemperature here but not there would restore the tape range upside down.
        dest.writeByte((byte) (objectButton ? 1 : 0));
        dest.writeByte((byte) (delectAnalyserPopStatus ? 1 : 0));
        dest.writeByte((byte) (palletPopupWindowStatus ? 1 : 0));
        dest.writeInt(currentFrameIndex);
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeInt(viewPagerPosition);
        dest.writeInt(paletteIndex);
        dest.writeByte((byte) (lock ? 1 : 0));
        dest.writeFloat(maxTemperature);
        dest.writeFloat(minTemperature);
        dest.writeParcelable(wheelDialogBean, flags);
        dest.writeParcelable(paramBean, flags);
        // writeTypedList writes the count and then each AnalyserBean through its own
        // writeToParcel, which matches createTypedArrayList(AnalyserBean.CREATOR) on the read
        // side.
        dest.writeTypedList(analyserBeanList);
    }
}
