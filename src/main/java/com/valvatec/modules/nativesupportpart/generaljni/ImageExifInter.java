package com.valvatec.modules.nativesupportpart.generaljni;

/**
 * EXIF tags of an opened radiometric JPEG. The setters edit the cached tags; saveAllExif writes
 * them to the file.
 */
public interface ImageExifInter {
    String getImageDescriptionI();
    void setImageDescriptionI(String ImageDescription);
    String getMakeI();
    void setMakeI(String Make);
    String getModelI();
    void setModelI(String Model);
    int getOrientationI();
    void setOrientationI(int Orientation);
    int getXResolutionI();
    void setXResolutionI(int XResolution);
    int getYResolutionI();
    void setYResolutionI(int YResolution);
    int getResolutionUnitI();
    void setResolutionUnitI(int ResolutionUnit);
    String getSoftwareI();
    void setSoftwareI(String Software);
    String getDateTimeI();
    void setDateTimeI(String DateTime);
    String getCopyrightI();
    void setCopyrightI(String Copyright);
    int getGPSInfoI();
    void setGPSInfoI(int GPSInfo);
    String getGPSVersionI();
    void setGPSVersionI(String GPSVersion);
    String getGPSLatitudeRefI();
    void setGPSLatitudeRefI(String GPSLatitudeRef);
    /**
     * Latitude is split into a reference, whole degrees, whole minutes and fractional seconds; 30°
     * 15' 7.2" N is the reference N with 30, 15 and 7.2.
     */
    int getGPSLatitudeDI();
    void setGPSLatitudeDI(int GPSLatitudeD);
    int getGPSLatitudeMI();
    void setGPSLatitudeMI(int GPSLatitudeM);
    double getGPSLatitudeSI();
    void setGPSLatitudeSI(double GPSLatitudeS);
    String getGPSLongitudeRefI();
    void setGPSLongitudeRefI(String GPSLongitudeRef);
    /**
     * Longitude uses the same split; 120° 5' 30.5" E is the reference E with 120, 5 and 30.5.
     */
    int getGPSLongitudeDI();
    void setGPSLongitudeDI(int GPSLongitudeD);
    int getGPSLongitudeMI();
    void setGPSLongitudeMI(int GPSLongitudeM);
    double getGPSLongitudeSI();
    void setGPSLongitudeSI(double GPSLongitudeS);
    /**
     * The altitude reference is an int and the altitude a double, unlike the String references of
     * latitude and longitude.
     */
    int getGPSAltitudeRefI();
    void setGPSAltitudeRefI(int GPSAltitudeRef);
    double getGPSAltitudeI();
    void setGPSAltitudeI(double GPSAltitude);
    /**
     * Only this call writes the file, so setter edits made after it stay cached until it is called
     * again.
     */
    void saveAllExif();
}
