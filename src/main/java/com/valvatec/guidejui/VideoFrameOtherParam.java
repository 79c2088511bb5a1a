package com.valvatec.guidejui;

/**
 * Display mapping recorded with one frame, filled by
 * {@link GuideJNI#getRecordCurrFrameOtherParamData}. manual_mapping 1 means the range was
 * locked; tmax_mapping and tmin_mapping are its bounds in tenths of a degree Celsius.
 */
public class VideoFrameOtherParam {
    public int manual_mapping;
    public int tmax_mapping;
    public int tmin_mapping;
}
