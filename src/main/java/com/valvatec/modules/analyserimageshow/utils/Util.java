/*
 * Builds file records from live analysers, and beans back from records, copying the measure
 * parameters, the mark code and the statistics field by field. On the way out, temperatures and
 * positions are rounded to integers; on the way back those ints become floats again, so fractions
 * are lost on a round trip. The reverse direction copies no alarm fields, and its type comes only
 * from matching the stored code.
 */
package com.valvatec.modules.analyserimageshow.utils;

import android.graphics.PointF;

import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.Point;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import java.util.ArrayList;

/**
 * Converts between the analysers on screen and the analyser records of a file. Points stay in the
 * analysers' image coordinates; temperatures are stored in whole degrees.
 */
public class Util {

    /**
     * A null list gives an empty list rather than null, and each analyser yields one record in the
     * same order. Every analyser must return a bean with a mark type, since both are dereferenced
     * without a check.
     */
    public static ArrayList<Analyser> convertAnalyserInterface2Analysers(ArrayList<AnalysersInterface> analysersInterfaces) {
        ArrayList<Analyser> analysers = new ArrayList<>();
        if (analysersInterfaces == null) {
            return analysers;
        }
        for (AnalysersInterface analysersInterface : analysersInterfaces) {
            AnalyserBean bean = analysersInterface.getAnalyserEntity();
            Analyser analyser = new Analyser();
            analyser.name = analysersInterface.getTitle();
            // The stored type code comes from the analyser itself, not from its bean.
            analyser.analyser_type = analysersInterface.getType().getType();
            analyser.emiss = bean.getEmiss();
            analyser.emiss_type = bean.getEmissType();
            analyser.distance = bean.getDistance();
            analyser.humidity = bean.getHumidity();
            analyser.reflectT = bean.getReflectT();
            analyser.mark_type = bean.getMarkType().getType();
            // Math.round rounds half up: 36.5 gives 37 and -0.5 gives 0.
            analyser.tmax = Math.round(bean.getTempMax());
            analyser.tavg = Math.round(bean.getTempAvg());
            analyser.tmin = Math.round(bean.getTempMin());
            // A bean without an alarm type is saved as 0, the code of NONE.
            analyser.alarm_type = bean.getAlarmType() == null ? 0 : bean.getAlarmType().getType();
            analyser.alarm_maxt = Math.round(bean.getAlarmMaxTemp());
            analyser.alarm_avgt = Math.round(bean.getAlarmAvgTemp());
            analyser.alarm_mint = Math.round(bean.getAlarmMinTemp());

            // Each position is rounded on its own, so (12.6, 3.4) is stored as (13, 3).
            PointF[] positions = analysersInterface.getPositionPoint();
            Point[] points = new Point[positions.length];
            for (int i = 0; i < positions.length; i++) {
                points[i] = new Point(Math.round(positions[i].x), Math.round(positions[i].y));
            }
            analyser.points = points;
            analysers.add(analyser);
        }
        return analysers;
    }

    /**
     * A record of an unknown type gives a bean without a type, which ManagerAnalyser skips.
     */
    public static AnalyserBean convertAnalyser2AnalyserBean(Analyser analyser) {
        AnalyserBean bean = new AnalyserBean();
        // The type codes are unique, so at most one pass of this loop sets the type.
        for (AnalyserType type : AnalyserType.values()) {
            if (type.getType() == analyser.analyser_type) {
                bean.setAnalyserType(type);
            }
        }
        bean.setName(analyser.name);
        // Without points, the bean's point array and point count are left unset.
        if (analyser.points != null) {
            PointBean[] pointBeans = new PointBean[analyser.points.length];
            for (int i = 0; i < pointBeans.length; i++) {
                pointBeans[i] = new PointBean();
                pointBeans[i].setX(analyser.points[i].x);
                pointBeans[i].setY(analyser.points[i].y);
            }
            bean.setPointBeans(pointBeans);
            bean.setPointNumber(pointBeans.length);
        }
        bean.setEmiss(analyser.emiss);
        bean.setEmissType(analyser.emiss_type);
        bean.setDistance(analyser.distance);
        bean.setHumidity(analyser.humidity);
        bean.setReflectT(analyser.reflectT);
        // An unknown mark code falls back to NONE.
        bean.setMarkType(AnalyserMarkType.getAnalyserMarkTypeByIndex(analyser.mark_type));
        // Whole-degree values come back as floats, so 37 becomes 37.0.
        bean.setTempMax(analyser.tmax);
        bean.setTempAvg(analyser.tavg);
        bean.setTempMin(analyser.tmin);
        return bean;
    }
}
