/*
 * Exposes the thermal JPEG data held by the inherited native wrapper through six feature
 * interfaces, so callers can work with the interface types instead of the wrapper itself. The EXIF
 * accessors read and write public fields of the object returned by getExif(). The measure and
 * params accessors do the same on the imageMeasure and imageParam members of the object returned
 * by getImageParam(). Setters only change those objects in memory; saveAllExif, saveAllMeasure and
 * saveAllParams hand them to the native side, so a caller should make all its edits first and then
 * call the matching save. The measurement, analyser, draw-point, mark and audio methods forward
 * straight to superclass calls, adding at most a fixed return value or returning the caller's own
 * array.
 */
package com.valvatec.modules.nativesupportpart.generaljni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.Vector2f;
import com.valvatec.guidejui.VlsMark;

import java.util.ArrayList;

/**
 * Native jpg 对外提供的接口
 */
public class GuideJniJpegWrapperImpl extends GuideJniJpegWrapper implements ImageExifInter,
        ImageMeasureInter, ImageParamsInter, MeasureActionInter, AnalyserInter, MarkInter {

    int INVALID_VALUE = 123456;

    //ImageExifInter
    @Override
    public String getImageDescriptionI() {
        // Each EXIF getter calls getExif() afresh and reads one field. A setter assigns to
        // whatever object getExif() returns at that moment, so an edit reaches saveAllExif only if
        // getExif() returns the same object on both calls.
        return getExif().ImageDescription;
    }

    @Override
    public void setImageDescriptionI(String ImageDescription) {
        getExif().ImageDescription = ImageDescription;
    }

    @Override
    public String getMakeI() {
        return getExif().Make;
    }

    @Override
    public void setMakeI(String Make) {
        getExif().Make = Make;
    }

    @Override
    public String getModelI() {
        return getExif().Model;
    }

    @Override
    public void setModelI(String Model) {
        getExif().Model = Model;
    }

    @Override
    public int getOrientationI() {
        return getExif().Orientation;
    }

    @Override
    public void setOrientationI(int Orientation) {
        // The orientation is stored exactly as given, with no range check; every setter in this
        // class assigns its argument directly in the same way.
        getExif().Orientation = Orientation;
    }

    @Override
    public int getXResolutionI() {
        // Both resolutions are held as ints, so fractional resolution values cannot be set through
        // these accessors.
        return getExif().XResolution;
    }

    @Override
    public void setXResolutionI(int XResolution) {
        getExif().XResolution = XResolution;
    }

    @Override
    public int getYResolutionI() {
        return getExif().YResolution;
    }

    @Override
    public void setYResolutionI(int YResolution) {
        getExif().YResolution = YResolution;
    }

    @Override
    public int getResolutionUnitI() {
        return getExif().ResolutionUnit;
    }

    @Override
    public void setResolutionUnitI(int ResolutionUnit) {
        getExif().ResolutionUnit = ResolutionUnit;
    }

    @Override
    public String getSoftwareI() {
        return getExif().Software;
    }

    @Override
    public void setSoftwareI(String Software) {
        getExif().Software = Software;
    }

    @Override
    public String getDateTimeI() {
        return getExif().DateTime;
    }

    @Override
    public void setDateTimeI(String DateTime) {
        getExif().DateTime = DateTime;
    }

    @Override
    public String getCopyrightI() {
        return getExif().Copyright;
    }

    @Override
    public void setCopyrightI(String Copyright) {
        getExif().Copyright = Copyright;
    }

    @Override
    public int getGPSInfoI() {
        return getExif().GPSInfo;
    }

    @Override
    public void setGPSInfoI(int GPSInfo) {
        getExif().GPSInfo = GPSInfo;
    }

    @Override
    public String getGPSVersionI() {
        return getExif().GPSVersion;
    }

    @Override
    public void setGPSVersionI(String GPSVersion) {
        getExif().GPSVersion = GPSVersion;
    }

    @Override
    public String getGPSLatitudeRefI() {
        return getExif().GPSLatitudeRef;
    }

    @Override
    public void setGPSLatitudeRefI(String GPSLatitudeRef) {
        getExif().GPSLatitudeRef = GPSLatitudeRef;
    }

    @Override
    public int getGPSLatitudeDI() {
        // The latitude is spread over a reference string and three numeric fields (two ints and
        // one double), each set on its own. Nothing here keeps them consistent, so a caller moving
        // the position should set all four before calling saveAllExif.
        return getExif().GPSLatitudeD;
    }

    @Override
    public void setGPSLatitudeDI(int GPSLatitudeD) {
        getExif().GPSLatitudeD = GPSLatitudeD;
    }

    @Override
    public int getGPSLatitudeMI() {
        return getExif().GPSLatitudeM;
    }

    @Override
    public void setGPSLatitudeMI(int GPSLatitudeM) {
        getExif().GPSLatitudeM = GPSLatitudeM;
    }

    @Override
    public double getGPSLatitudeSI() {
        return getExif().GPSLatitudeS;
    }

    @Override
    public void setGPSLatitudeSI(double GPSLatitudeS) {
        getExif().GPSLatitudeS = GPSLatitudeS;
    }

    @Override
    public String getGPSLongitudeRefI() {
        return getExif().GPSLongitudeRef;
    }

    @Override
    public void setGPSLongitudeRefI(String GPSLongitudeRef) {
        getExif().GPSLongitudeRef = GPSLongitudeRef;
    }

    @Override
    public int getGPSLongitudeDI() {
        // The longitude follows the same split as the latitude, with a separate reference string
        // and three numeric fields that must be updated together.
        return getExif().GPSLongitudeD;
    }

    @Override
    public void setGPSLongitudeDI(int GPSLongitudeD) {
        getExif().GPSLongitudeD = GPSLongitudeD;
    }

    @Override
    public int getGPSLongitudeMI() {
        return getExif().GPSLongitudeM;
    }

    @Override
    public void setGPSLongitudeMI(int GPSLongitudeM) {
        getExif().GPSLongitudeM = GPSLongitudeM;
    }

    @Override
    public double getGPSLongitudeSI() {
        return getExif().GPSLongitudeS;
    }

    @Override
    public void setGPSLongitudeSI(double GPSLongitudeS) {
        getExif().GPSLongitudeS = GPSLongitudeS;
    }

    @Override
    public int getGPSAltitudeRefI() {
        return getExif().GPSAltitudeRef;
    }

    @Override
    public void setGPSAltitudeRefI(int GPSAltitudeRef) {
        getExif().GPSAltitudeRef = GPSAltitudeRef;
    }

    @Override
    public double getGPSAltitudeI() {
        // The altitude is a double, and its reference is kept as a separate int set by
        // setGPSAltitudeRefI; the two reach the file together only when saveAllExif runs.
        return getExif().GPSAltitude;
    }

    @Override
    public void setGPSAltitudeI(double GPSAltitude) {
        getExif().GPSAltitude = GPSAltitude;
    }

    @Override
    public void saveAllExif() {
        // Passes the current EXIF object and the inherited mFilePath to saveExifParameter in one
        // call, so every pending EXIF field is handed over together rather than one at a time.
        saveExifParameter(mFilePath, getExif());
    }

    //ImageMeasureInter
    @Override
    public int getRel_humidityI() {
        // The measurement-condition accessors all go through getImageParam().imageMeasure. As with
        // the EXIF group, a set only lasts if getImageParam() returns the same object each time it
        // is called.
        return getImageParam().imageMeasure.rel_humidity;
    }

    @Override
    public void setRel_humidityI(int rel_humidity) {
        getImageParam().imageMeasure.rel_humidity = rel_humidity;
    }

    @Override
    public int getImage_widthI() {
        return getImageParam().imageMeasure.image_width;
    }

    @Override
    public void setImage_widthI(int image_width) {
        getImageParam().imageMeasure.image_width = image_width;
    }

    @Override
    public int getImage_heightI() {
        return getImageParam().imageMeasure.image_height;
    }

    @Override
    public void setImage_heightI(int image_height) {
        getImageParam().imageMeasure.image_height = image_height;
    }

    @Override
    public int getEmissI() {
        // emiss is stored as an int. getImageTemperatureWithY16I and getImagePointTemperatureI
        // take their own float emiss argument and do not read this field.
        return getImageParam().imageMeasure.emiss;
    }

    @Override
    public void setEmissI(int emiss) {
        getImageParam().imageMeasure.emiss = emiss;
    }

    @Override
    public int getEmiss_typeI() {
        return getImageParam().imageMeasure.emiss_type;
    }

    @Override
    public void setEmiss_typeI(int emiss_type) {
        getImageParam().imageMeasure.emiss_type = emiss_type;
    }

    @Override
    public int getDistanceI() {
        return getImageParam().imageMeasure.distance;
    }

    @Override
    public void setDistanceI(int distance) {
        getImageParam().imageMeasure.distance = distance;
    }

    @Override
    public int getAmbientI() {
        return getImageParam().imageMeasure.ambient;
    }

    @Override
    public void setAmbientI(int ambient) {
        getImageParam().imageMeasure.ambient = ambient;
    }

    @Override
    public int getAdjust_tambI() {
        return getImageParam().imageMeasure.adjust_tamb;
    }

    @Override
    public void setAdjust_tambI(int adjust_tamb) {
        getImageParam().imageMeasure.adjust_tamb = adjust_tamb;
    }

    @Override
    public int getSwitch_tambI() {
        return getImageParam().imageMeasure.switch_tamb;
    }

    @Override
    public void setSwitch_tambI(int switch_tamb) {
        getImageParam().imageMeasure.switch_tamb = switch_tamb;
    }

    @Override
    public int getReflectTI() {
        return getImageParam().imageMeasure.reflectT;
    }

    @Override
    public void setReflectTI(int reflectT) {
        getImageParam().imageMeasure.reflectT = reflectT;
    }

    @Override
    public int getShutter_tempI() {
        return getImageParam().imageMeasure.Shutter_temp;
    }

    @Override
    public void setShutter_tempI(int shutter_temp) {
        getImageParam().imageMeasure.Shutter_temp = shutter_temp;
    }

    @Override
    public int getCorrection1I() {
        return getImageParam().imageMeasure.Correction1;
    }

    @Override
    public void setCorrection1I(int correction1) {
        getImageParam().imageMeasure.Correction1 = correction1;
    }

    @Override
    public int getCorrection2I() {
        return getImageParam().imageMeasure.Correction2;
    }

    @Override
    public void setCorrection2I(int correction2) {
        getImageParam().imageMeasure.Correction2 = correction2;
    }

    @Override
    public int getK_FI() {
        return getImageParam().imageMeasure.K_F;
    }

    @Override
    public void setK_FI(int k_f) {
        getImageParam().imageMeasure.K_F = k_f;
    }

    @Override
    public int getDistance_a0I() {
        return getImageParam().imageMeasure.Distance_a0;
    }

    @Override
    public void setDistance_a0I(int distance_a0) {
        getImageParam().imageMeasure.Distance_a0 = distance_a0;
    }

    @Override
    public int getDistance_a1I() {
        return getImageParam().imageMeasure.Distance_a1;
    }

    @Override
    public void setDistance_a1I(int distance_a1) {
        getImageParam().imageMeasure.Distance_a1 = distance_a1;
    }

    @Override
    public int getDistance_a2I() {
        return getImageParam().imageMeasure.Distance_a2;
    }

    @Override
    public void setDistance_a2I(int distance_a2) {
        getImageParam().imageMeasure.Distance_a2 = distance_a2;
    }

    @Override
    public int getDistance_a3I() {
        return getImageParam().imageMeasure.Distance_a3;
    }

    @Override
    public void setDistance_a3I(int distance_a3) {
        getImageParam().imageMeasure.Distance_a3 = distance_a3;
    }

    @Override
    public int getDistance_a4I() {
        return getImageParam().imageMeasure.Distance_a4;
    }

    @Override
    public void setDistance_a4I(int distance_a4) {
        getImageParam().imageMeasure.Distance_a4 = distance_a4;
    }

    @Override
    public int getDistance_a5I() {
        return getImageParam().imageMeasure.Distance_a5;
    }

    @Override
    public void setDistance_a5I(int distance_a5) {
        getImageParam().imageMeasure.Distance_a5 = distance_a5;
    }

    @Override
    public int getK1I() {
        return getImageParam().imageMeasure.K1;
    }

    @Override
    public void setK1I(int k1) {
        getImageParam().imageMeasure.K1 = k1;
    }

    @Override
    public int getK3I() {
        return getImageParam().imageMeasure.K3;
    }

    @Override
    public void setK3I(int k3) {
        getImageParam().imageMeasure.K3 = k3;
    }

    @Override
    public int getK4I() {
        return getImageParam().imageMeasure.K4;
    }

    @Override
    public void setK4I(int k4) {
        getImageParam().imageMeasure.K4 = k4;
    }

    @Override
    public int getB2I() {
        return getImageParam().imageMeasure.B2;
    }

    @Override
    public void setB2I(int b2) {
        getImageParam().imageMeasure.B2 = b2;
    }

    @Override
    public int getJpmTempI() {
        return getImageParam().imageMeasure.JpmTemp;
    }

    @Override
    public void setJpmTempI(int jpmTemp) {
        getImageParam().imageMeasure.JpmTemp = jpmTemp;
    }

    @Override
    public int getJpmTempShutterI() {
        return getImageParam().imageMeasure.JpmTempShutter;
    }

    @Override
    public void setJpmTempShutterI(int jpmTempShutter) {
        getImageParam().imageMeasure.JpmTempShutter = jpmTempShutter;
    }

    @Override
    public int getChangedRtempI() {
        return getImageParam().imageMeasure.ChangedRtemp;
    }

    @Override
    public void setChangedRtempI(int changedRtemp) {
        getImageParam().imageMeasure.ChangedRtemp = changedRtemp;
    }

    @Override
    public boolean isTempMapping() {
        // isTempMapping, isSmartSearchMode and getHumanAmbient have no matching setter in this
        // class, so through these interfaces those three values are read-only.
        return getImageParam().imageMeasure.isTempMapping;
    }

    @Override
    public boolean isSmartSearchMode() {
        return getImageParam().imageMeasure.isSmartSearchMode;
    }

    @Override
    public int getHumanAmbient() {
        return getImageParam().imageMeasure.humanAmbient;
    }

    @Override
    public int getAlarmMaxT() {
        // The stored alarm limits are ints. imageMappingPeopleMeasureI takes its alarm limits as
        // float arguments from the caller and does not read these fields.
        return getImageParam().imageMeasure.alarmMaxT;
    }

    @Override
    public void setAlarmMaxT(int alarmMaxT) {
        getImageParam().imageMeasure.alarmMaxT = alarmMaxT;
    }

    @Override
    public int getAlarmMinT() {
        return getImageParam().imageMeasure.alarmMinT;
    }

    @Override
    public void setAlarmMinT(int alarmMinT) {
        getImageParam().imageMeasure.alarmMinT = alarmMinT;
    }

    @Override
    public void saveAllMeasure() {
        // Hands both the params block and the measure block to saveImageInfo, exactly as
        // saveAllParams does. Saving either group therefore also sends out any pending edits in
        // the other.
        saveImageInfo(getImageParam().imageParam, getImageParam().imageMeasure);
    }

    //ImageParamsInter
    @Override
    public String getCameraI() {
        // The display and capture parameters come from getImageParam().imageParam, the other half
        // of the same object used by the measure group above.
        return getImageParam().imageParam.camera;
    }

    @Override
    public void setCameraI(String camera) {
        getImageParam().imageParam.camera = camera;
    }

    @Override
    public int getPalette_indexI() {
        return getImageParam().imageParam.palette_index;
    }

    @Override
    public void setPalette_indexI(int palette_index) {
        getImageParam().imageParam.palette_index = palette_index;
    }

    @Override
    public int getTmaxI() {
        // tmax and its x and y position are separate fields. Setting the value does not move the
        // position, so keep them in step when editing; the same holds for tmin and its position.
        return getImageParam().imageParam.tmax;
    }

    @Override
    public void setTmaxI(int tmax) {
        getImageParam().imageParam.tmax = tmax;
    }

    @Override
    public int getTmax_pos_xI() {
        return getImageParam().imageParam.tmax_pos_x;
    }

    @Override
    public void setTmax_pos_xI(int tmax_pos_x) {
        getImageParam().imageParam.tmax_pos_x = tmax_pos_x;
    }

    @Override
    public int getTmax_pos_yI() {
        return getImageParam().imageParam.tmax_pos_y;
    }

    @Override
    public void setTmax_pos_yI(int tmax_pos_y) {
        getImageParam().imageParam.tmax_pos_y = tmax_pos_y;
    }

    @Override
    public int getTminI() {
        return getImageParam().imageParam.tmin;
    }

    @Override
    public void setTminI(int tmin) {
        getImageParam().imageParam.tmin = tmin;
    }

    @Override
    public int getTmin_pos_xI() {
        return getImageParam().imageParam.tmin_pos_x;
    }

    @Override
    public void setTmin_pos_xI(int tmin_pos_x) {
        getImageParam().imageParam.tmin_pos_x = tmin_pos_x;
    }

    @Override
    public int getTmin_pos_yI() {
        return getImageParam().imageParam.tmin_pos_y;
    }

    @Override
    public void setTmin_pos_yI(int tmin_pos_y) {
        getImageParam().imageParam.tmin_pos_y = tmin_pos_y;
    }

    @Override
    public int getTavgI() {
        return getImageParam().imageParam.tavg;
    }

    @Override
    public void setTavgI(int tavg) {
        getImageParam().imageParam.tavg = tavg;
    }

    @Override
    public int getTemp_maxI() {
        return getImageParam().imageParam.temp_max;
    }

    @Override
    public void setTemp_maxI(int temp_max) {
        getImageParam().imageParam.temp_max = temp_max;
    }

    @Override
    public int getTemp_minI() {
        return getImageParam().imageParam.temp_min;
    }

    @Override
    public void setTemp_minI(int temp_min) {
        getImageParam().imageParam.temp_min = temp_min;
    }

    @Override
    public int getYearI() {
        // The capture time is kept as six separate ints, apart from the EXIF DateTime string.
        // Changing one here does not touch the other, and an out-of-range value such as a month of
        // 13 is stored unchanged.
        return getImageParam().imageParam.year;
    }

    @Override
    public void setYearI(int year) {
        getImageParam().imageParam.year = year;
    }

    @Override
    public int getMonthI() {
        return getImageParam().imageParam.month;
    }

    @Override
    public void setMonthI(int month) {
        getImageParam().imageParam.month = month;
    }

    @Override
    public int getDayI() {
        return getImageParam().imageParam.day;
    }

    @Override
    public void setDayI(int day) {
        getImageParam().imageParam.day = day;
    }

    @Override
    public int getHourI() {
        return getImageParam().imageParam.hour;
    }

    @Override
    public void setHourI(int hour) {
        getImageParam().imageParam.hour = hour;
    }

    @Override
    public int getMinuteI() {
        return getImageParam().imageParam.minute;
    }

    @Override
    public void setMinuteI(int minute) {
        getImageParam().imageParam.minute = minute;
    }

    @Override
    public int getSecondI() {
        return getImageParam().imageParam.second;
    }

    @Override
    public void setSecondI(int second) {
        getImageParam().imageParam.second = second;
    }

    @Override
    public int getIso_type() {
        return getImageParam().imageParam.iso_type;
    }

    @Override
    public void setIso_typeI(int iso_type) {
        getImageParam().imageParam.iso_type = iso_type;
    }

    @Override
    public int getIso_hightemperatureI() {
        return getImageParam().imageParam.iso_hightemperature;
    }

    @Override
    public void setIso_hightemperatureI(int iso_hightemperature) {
        getImageParam().imageParam.iso_hightemperature = iso_hightemperature;
    }

    @Override
    public int getIso_lowtemperatureI() {
        return getImageParam().imageParam.iso_lowtemperature;
    }

    @Override
    public void setIso_lowtemperatureI(int iso_lowtemperature) {
        getImageParam().imageParam.iso_lowtemperature = iso_lowtemperature;
    }

    @Override
    public int getIso_colorI() {
        return getImageParam().imageParam.iso_color;
    }

    @Override
    public void setIso_colorI(int iso_color) {
        getImageParam().imageParam.iso_color = iso_color;
    }

    @Override
    public int getIso_othercolorI() {
        return getImageParam().imageParam.iso_othercolor;
    }

    @Override
    public void setIso_othercolorI(int iso_othercolor) {
        getImageParam().imageParam.iso_othercolor = iso_othercolor;
    }

    @Override
    public int getImportant_levelI() {
        return getImageParam().imageParam.important_level;
    }

    @Override
    public void setImportant_levelI(int important_level) {
        getImageParam().imageParam.important_level = important_level;
    }

    @Override
    public String getFile_noteI() {
        return getImageParam().imageParam.file_note;
    }

    @Override
    public void setFile_noteI(String file_note) {
        getImageParam().imageParam.file_note = file_note;
    }

    @Override
    public int getManual_mappingI() {
        return getImageParam().imageParam.manual_mapping;
    }

    @Override
    public void setManual_mappingI(int manual_mapping) {
        getImageParam().imageParam.manual_mapping = manual_mapping;
    }

    @Override
    public int getTmax_mappingI() {
        return getImageParam().imageParam.tmax_mapping;
    }

    @Override
    public void setTmax_mappingI(int tmax_mapping) {
        getImageParam().imageParam.tmax_mapping = tmax_mapping;
    }

    @Override
    public int getTmin_mappingI() {
        return getImageParam().imageParam.tmin_mapping;
    }

    @Override
    public void setTmin_mappingI(int tmin_mapping) {
        getImageParam().imageParam.tmin_mapping = tmin_mapping;
    }

    @Override
    public int getFusion_typeI() {
        return getImageParam().imageParam.fusion_type;
    }

    @Override
    public void setFusion_typeI(int fusion_type) {
        getImageParam().imageParam.fusion_type = fusion_type;
    }

    @Override
    public int getFusion_widthI() {
        return getImageParam().imageParam.fusion_width;
    }

    @Override
    public void setFusion_widthI(int fusion_width) {
        getImageParam().imageParam.fusion_width = fusion_width;
    }

    /**
     * The fusion fields come in matching ir and vl sets of zoom X/Y, offset X/Y and opacity. Each
     * setter changes one field only, so adjusting a layer's placement usually means several calls
     * before saving.
     */
    @Override
    public int getFusion_heightI() {
        return getImageParam().imageParam.fusion_height;
    }

    @Override
    public void setFusion_heightI(int fusion_height) {
        getImageParam().imageParam.fusion_height = fusion_height;
    }

    @Override
    public int getFusion_ir_zoomXI() {
        return getImageParam().imageParam.fusion_ir_zoomX;
    }

    @Override
    public void setFusion_ir_zoomXI(int fusion_ir_zoomX) {
        getImageParam().imageParam.fusion_ir_zoomX = fusion_ir_zoomX;
    }

    @Override
    public int getFusion_ir_zoomYI() {
        return getImageParam().imageParam.fusion_ir_zoomY;
    }

    @Override
    public void setFusion_ir_zoomYI(int fusion_ir_zoomY) {
        getImageParam().imageParam.fusion_ir_zoomY = fusion_ir_zoomY;
    }

    @Override
    public int getFusion_ir_offsetXI() {
        return getImageParam().imageParam.fusion_ir_offsetX;
    }

    @Override
    public void setFusion_ir_offsetXI(int fusion_ir_offsetX) {
        getImageParam().imageParam.fusion_ir_offsetX = fusion_ir_offsetX;
    }

    @Override
    public int getFusion_ir_offsetYI() {
        return getImageParam().imageParam.fusion_ir_offsetY;
    }

    @Override
    public void setFusion_ir_offsetYI(int fusion_ir_offsetY) {
        getImageParam().imageParam.fusion_ir_offsetY = fusion_ir_offsetY;
    }

    @Override
    public int getFusion_ir_opacityI() {
        return getImageParam().imageParam.fusion_ir_opacity;
    }

    @Override
    public void setFusion_ir_opacityI(int fusion_ir_opacity) {
        getImageParam().imageParam.fusion_ir_opacity = fusion_ir_opacity;
    }

    @Override
    public int getFusion_vl_zoomXI() {
        return getImageParam().imageParam.fusion_vl_zoomX;
    }

    @Override
    public void setFusion_vl_zoomXI(int fusion_vl_zoomX) {
        getImageParam().imageParam.fusion_vl_zoomX = fusion_vl_zoomX;
    }

    @Override
    public int getFusion_vl_zoomYI() {
        return getImageParam().imageParam.fusion_vl_zoomY;
    }

    @Override
    public void setFusion_vl_zoomYI(int fusion_vl_zoomY) {
        getImageParam().imageParam.fusion_vl_zoomY = fusion_vl_zoomY;
    }

    @Override
    public int getFusion_vl_offsetXI() {
        return getImageParam().imageParam.fusion_vl_offsetX;
    }

    @Override
    public void setFusion_vl_offsetXI(int fusion_vl_offsetX) {
        getImageParam().imageParam.fusion_vl_offsetX = fusion_vl_offsetX;
    }

    @Override
    public int getFusion_vl_offsetYI() {
        return getImageParam().imageParam.fusion_vl_offsetY;
    }

    @Override
    public void setFusion_vl_offsetYI(int fusion_vl_offsetY) {
        getImageParam().imageParam.fusion_vl_offsetY = fusion_vl_offsetY;
    }

    @Override
    public int getFusion_vl_opacityI() {
        return getImageParam().imageParam.fusion_vl_opacity;
    }

    @Override
    public void setFusion_vl_opacityI(int fusion_vl_opacity) {
        getImageParam().imageParam.fusion_vl_opacity = fusion_vl_opacity;
    }

    @Override
    public void saveAllParams() {
        // Makes the same call as saveAllMeasure and passes both blocks, so the two save methods
        // have the same effect.
        saveImageInfo(getImageParam().imageParam, getImageParam().imageMeasure);
    }

    //MeasureActionInter

    @Override
    public long startMeasureI(boolean isForceMeasure) {
        // Returns 1 whatever startMeasure does, and isForceMeasure is passed through unchanged.
        // The return value therefore carries no information about the outcome.
        startMeasure(isForceMeasure);
        return 1;
    }

    @Override
    public long stopMeasureI() {
        // Likewise returns a fixed 1 after calling stopMeasure.
        stopMeasure();
        return 1;
    }

    @Override
    public short[] getFileY16InfoI() {
        // Returns the array from getY16 as it is; no copy is made here, so edits a caller makes
        // affect whatever that array is shared with.
        return getY16();
    }

    @Override
    public float[] getImageTemperatureI() {
        // Returns getTempArray's result directly, with no copy or size check here.
        return getTempArray();
    }

    @Override
    public byte[] imageMappingI(byte[] greyY8, Vector2f maxMinMappingTemp, boolean isAutoMapping) {
        // Returns the very array passed in, not a new one, so the caller sees in greyY8 whatever
        // imageMapping wrote into it. A null greyY8 is passed on to imageMapping as is, and the
        // method returns that same null reference.
        imageMapping(greyY8, maxMinMappingTemp, isAutoMapping);
        return greyY8;
    }

    @Override
    public byte[] imageMappingPeopleMeasureI(byte[] y8byteArray, Vector2f vector2f, float alarmMaxT, float alarmMinT, boolean isAutoMapping) {
        // Follows the same pattern: the vector, alarm limits and auto flag are forwarded, and
        // y8byteArray itself is returned, so any writes imageMappingPeopleMeasure makes into it
        // are what the caller gets back.
        imageMappingPeopleMeasure(y8byteArray, vector2f, alarmMaxT, alarmMinT, isAutoMapping);
        return y8byteArray;
    }

    @Override
    public float getImageTemperatureWithY16I(short y16, float emiss, float distance, int humidity, float reflectT) {
        // Converts one raw Y16 value using the caller's emiss, distance, humidity and reflectT
        // arguments, not the imageMeasure fields. Updating the stored fields has no effect here
        // unless the caller passes them in, and the int fields widen to float automatically.
        return getTempByY16(y16, emiss, distance, humidity, reflectT);
    }

    @Override
    public float getImagePointTemperatureI(int x, int y, float emiss, float distance, int humidity, float reflectT) {
        // Takes the same correction arguments as the Y16 variant but picks a pixel by x and y.
        // There is no bounds check here against image_width or image_height, so any coordinates
        // reach getTempByCoordinate unchanged.
        return getTempByCoordinate(x, y, emiss, distance, humidity, reflectT);
    }

    @Override
    public byte[] getFileCurveInfoI() {
        // The curve data comes back as raw bytes from getFileCurveInfo, with no parsing done here.
        return getFileCurveInfo();
    }

    @Override
    public ArrayList<Analyser> getAnalysersI() {
        // Analysers are fetched as one whole list. To change a single analyser, a caller edits the
        // list and passes it back in full to saveAnalysersI.
        return getAnalysersInfo();
    }

    @Override
    public void saveAnalysersI(ArrayList<Analyser> analysers) {
        // The whole list given by the caller goes to saveAnalyserList unchanged; no null or empty
        // check is made here.
        saveAnalyserList(analysers);
    }

    @Override
    public ArrayList<DrawPoint> getDrawPointListI() {
        // Draw points follow the same whole-list read and write pattern as the analysers.
        return getFileDrawPoint();
    }

    @Override
    public void saveDrawPointListI(ArrayList<DrawPoint> drawPoint) {
        // The caller's list is passed straight to saveFileDrawPoint.
        saveFileDrawPoint(drawPoint);
    }

    @Override
    public ArrayList<VlsMark> getVlsMarksI() {
        // Marks are read through getVisMark and written through saveFileVisMarksInfo; the
        // interface names differ from those superclass names, but each call is a direct
        // pass-through.
        return getVisMark();
    }

    @Override
    public void saveVlsMarksI(ArrayList<VlsMark> vlsMark) {
        saveFileVisMarksInfo(vlsMark);
    }

    @Override
    public Bitmap getVisualImageI(String filePath, BitmapFactory.Options options) {
        // Decodes straight from the given path and uses neither mFilePath nor any native state.
        // BitmapFactory.decodeFile returns null when the file cannot be decoded. With
        // options.inJustDecodeBounds set, it also returns null but fills in the size fields of
        // options.
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void saveVisualBitMapI(Bitmap bitMap) {//待确定
    }

    /**
     * 获取语音文件
     */
    @Override
    public byte[] getAudioDataI() {
        // The whole recording comes back as one byte array from getAudioFile, without any copy or
        // check here.
        return getAudioFile();
    }

    /**
     * 保存语音文件
     */
    @Override
    public void saveAudioDataI(byte[] audioFile) {
        // The caller's array goes to saveFileAudio unchanged; no length or null check is made
        // here.
        saveFileAudio(audioFile);
    }

}
