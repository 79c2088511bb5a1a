package com.valvatec.guidelibrary;

/**
 * What GuideMedia hands its stream to (the live screen), and where it gets the analysers, EXIF
 * and measuring-parameter files a capture embeds.
 */
public interface GuideCameraSurface {

    /** Number of stream stages running (Y8 and Y16, receive and treat); 4 when all are. */
    void onY8Y16Status(int state);

    /** One picture, planar YUV 4:2:0 (u and v a quarter of y each). */
    void OnY8CameraDataTreatYUVDataArrived(int imgWidth, int imgHeight, byte[] yData, byte[] uData, byte[] vData);

    /**
     * One radiometric frame and the camera's parameters with it: emiss in hundredths, distance in
     * tenths of a metre, temperatures in tenths of a degree Celsius, manual_mapping 1 = locked.
     */
    void OnY16CameraDataTreatY16DataArrived(short[] y16Data, int palette_index, int emiss, int emiss_type,
                                            int ambient, int humidity, int distance, int reflectT,
                                            int y16Width, int y16height, int manual_mapping, int tmax_mapping,
                                            int tmin_mapping, int iso_type, int iso_tmax, int iso_tmin,
                                            int iso_color, int iso_othercolor, int temp_range_index,
                                            int temp_range_max, int temp_range_min, int len_index);

    void onSlapFinish(boolean isSuc);

    GuideAnalyser[] getCurrentAnalysers();

    GuideFileParam generateFileParam();

    /** Path of the measuring-parameter file number index to read. */
    String onGetMeasureParamFromFile(int index);

    /** Path to save the measuring-parameter file number index to. */
    String onSaveMeasureParamToFile(int index);
}
