/*
 * Checks that ImageCalcTempUtils turns a 16 by 12 Y16 frame into temperatures through a linear
 * curve. It covers the overall max, min and hotspot position, the max and min inside a rectangle
 * analyser, a point analyser on a view three times larger, and a rectangle given by corners drawn
 * in reverse. ManagerAnalyser, sized to the view, builds the analysers. Each
 * calcAnalyserTemparature call replaces the analyse max and min read after it.
 */
package com.valvatec.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCalcTempUtilsTest {

    private static final int W = 16;
    private static final int H = 12;

    @Test
    public void overallAndAnalyserTemperaturesFollowTheCurve() {
        Context context = RuntimeEnvironment.getApplication();
        // One curve of 161 entries over -20..140 °C, rising 40 per degree.
        short[] curve = new short[161];
        for (int i = 0; i < curve.length; i++) {
            // Entry i is 8000+40i for -20+i °C, so temperature = (Y16-8000)/40-20. For example,
            // 12000 gives 80 °C, 13000 gives 105 °C and 9000 gives 5 °C.
            curve[i] = (short) (8000 + 40 * i);
        }
        HostParam hp = new HostParam();
        hp.fMinTemp = -20f;
        hp.fMaxTemp = 140f;
        hp.fTransmittance = 1f;
        hp.fReflectTemp = 25f;
        ModuleMeasureParam mmp = new ModuleMeasureParam();
        mmp.fEmissivity = 1f;
        short[] y16 = new short[W * H];
        // A row-major ramp: pixel 0 holds 9000 (5 °C), the overall minimum.
        for (int i = 0; i < y16.length; i++) {
            y16[i] = (short) (9000 + i);
        }
        y16[5 * W + 4] = 12000;   // 80 °C inside the rectangle
        y16[11 * W + 15] = 13000; // 105 °C outside it

        ImageCalcTempUtils utils = new ImageCalcTempUtils(context);
        // The curve length passed is 322, twice the 161 entries (two bytes per short). The 1 after
        // height is the display scale, which is 3 further down.
        utils.setTemperatureParameter(y16, W, H, 1, curve, curve.length * 2, 1, mmp, hp, 0);
        assertEquals(105f, utils.getOverallMaxTemperature(), 0.01f);
        assertEquals(5f, utils.getOverallMinTemperature(), 0.01f);
        // The hottest pixel, 11*W+15, sits at x 15.
        assertEquals(15f, utils.getOverallMaxTemparaturePoint().x, 0);

        ManagerAnalyser manager = new ManagerAnalyser();
        manager.setContainViewInfo(context, null, W, H, new FrameLayout(context));
        AnalyserBean bean = new AnalyserBean();
        bean.setAnalyserType(AnalyserType.RECT);
        // At scale 1, the view corners (2,2) and (6,7) are frame pixels, and the 80 °C pixel (4,5)
        // lies inside.
        PointBean[] corners = {new PointBean(), new PointBean()};
        corners[0].setX(2);
        corners[0].setY(2);
        corners[1].setX(6);
        corners[1].setY(7);
        bean.setPointNumber(2);
        bean.setPointBeans(corners);
        manager.addAnalyser(bean);
        AnalysersInterface rect = manager.getAllAnalyser().get(0);

        utils.calcAnalyserTemparature(rect);
        assertEquals(80f, utils.getAnalyzeMaxTemperature(), 0.01f);
        // The coldest pixel of the rectangle is its top-left corner (2,2): Y16 9034.
        assertEquals((9034 - 8000) / 40f - 20f, utils.getAnalyzeMinTemperature(), 0.01f);

        // Shown three times larger, a point inside the hot pixel's block reads that pixel.
        utils.setTemperatureParameter(y16, W, H, 3, curve, curve.length * 2, 1, mmp, hp, 0);
        ManagerAnalyser scaled = new ManagerAnalyser();
        // The view is 48 by 36, three times the frame, to match the scale of 3.
        scaled.setContainViewInfo(context, null, 3 * W, 3 * H, new FrameLayout(context));
        AnalyserBean point = new AnalyserBean();
        point.setAnalyserType(AnalyserType.POINT);
        PointBean spot = new PointBean();
        // 13/3 and 16/3 fall in the block of pixel (4,5), which spans view x 12..14 and y 15..17.
        spot.setX(13);
        spot.setY(16);
        point.setPointNumber(1);
        point.setPointBeans(new PointBean[]{spot});
        scaled.addAnalyser(point);
        utils.calcAnalyserTemparature(scaled.getAllAnalyser().get(0));
        assertEquals(80f, utils.getAnalyzeMaxTemperature(), 0.01f);

        // A rectangle in frame pixels drawn upward to the right, (2,7) to (6,2), covers the same
        // pixels as (2,2) to (6,7).
        utils.calcAnalyserTemparature(2, 7, 6, 2);
        // The same 80 °C and (9034-8000)/40-20 = 5.85 °C as the rectangle with ordered corners.
        assertEquals(80f, utils.getAnalyzeMaxTemperature(), 0.01f);
        assertEquals((9034 - 8000) / 40f - 20f, utils.getAnalyzeMinTemperature(), 0.01f);
    }
}
