/*
 * Creates one wrapper, opens the file in the constructor and returns that same object from each
 * getter, so an edit made through one interface is seen through the others.
 */
package com.valvatec.modules.nativesupportpart.generaljni;

import com.valvatec.guidejui.GuideJniJpegWrapper;

/**
 * Opens one radiometric JPEG and hands out its single wrapper under each interface.
 */
public class NativeJpegAdapter {
    /**
     * Shared by all getters and never replaced after construction.
     */
    private final GuideJniJpegWrapperImpl mJpegWrapper;

    public NativeJpegAdapter(String filePath) {
        mJpegWrapper = new GuideJniJpegWrapperImpl();
        mJpegWrapper.openFile(filePath);
    }

    public ImageMeasureInter getImageMeasureI() {
        return mJpegWrapper;
    }

    public ImageParamsInter getImageParamsI() {
        return mJpegWrapper;
    }

    public MeasureActionInter getMeasureActionI() {
        return mJpegWrapper;
    }

    public GuideJniJpegWrapper getGuideJniJpegWrapper() {
        return mJpegWrapper;
    }
}
