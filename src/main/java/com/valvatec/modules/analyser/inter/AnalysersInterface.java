package com.valvatec.modules.analyser.inter;

import android.graphics.Point;
import android.graphics.PointF;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;

/**
 * An analysis shape over an image. Positions are in image coordinates; the view maps them through
 * its image matrix.
 */
public interface AnalysersInterface {

    boolean isSelect();

    void setSelected(boolean selected);

    /**
     * Hit test at (x, y) in image coordinates; it also picks what a following move drags (a handle
     * or the whole shape).
     */
    boolean pointIn(float x, float y);

    /** Moves the whole shape so its centre lands on the image centre. */
    void moveCentre();

    void moveWhole(float dx, float dy);

    /** Drags what the last pointIn picked, by an offset in image units. */
    void move(float dx, float dy);

    /** Ends a drag and rebuilds the pixel set. */
    boolean endMove();

    void setAnalyserEntity(AnalyserBean analyserBean, boolean refresh);

    AnalyserBean getAnalyserEntity();

    String getTitle();

    Point getCentrePoints();

    /** The defining points (one for a point, two corners or ends for the others). */
    PointF[] getPositionPoint();

    /** Every integer pixel the shape covers, for the temperature statistics. */
    PointF[] getAllPoints();

    /** Resets the title numbering of this analyser type to 0. */
    void recover();

    AnalyserType getType();

    int getCurrentIndex();

    /** Sets the number the next automatic title of this type takes. */
    void updateIndex(int index);
}
