package com.valvatec.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeMethodTest {

    /** Two curves (1 m and 5 m) of 161 entries over -20..140 °C. */
    private static short[] curve() {
        short[] c = new short[2 * 161];
        for (int i = 0; i < 161; i++) {
            double t = -20 + i;
            c[i] = (short) (8000 + 40 * t + 0.1 * t * t);
            c[161 + i] = (short) (8000 + 36 * t + 0.09 * t * t);
        }
        return c;
    }

    private static HostParam host() {
        HostParam hp = new HostParam();
        hp.ucDistanceNum = 2;
        hp.gDistanceArray = new float[]{1f, 5f};
        hp.fMinTemp = -20f;
        hp.fMaxTemp = 140f;
        hp.fEmissivity = 1f;
        hp.fTransmittance = 1f;
        hp.fReflectTemp = 25f;
        return hp;
    }

    @Test
    public void temperatureFollowsCurveAndReverseInvertsIt() {
        short[] curve = curve();
        HostParam hp = host();
        ModuleMeasureParam mmp = new ModuleMeasureParam();
        mmp.fEmissivity = 1f;
        mmp.fRealDistance = 1f;
        // A blackbody at 1 m reads the first curve: entry 60 is 40 °C.
        assertEquals(40f, NativeMethod.getLowTemperatureByY16(curve[60], curve, 161, 2, mmp, hp), 0.01f);

        mmp.fEmissivity = 0.8f;
        mmp.fRealDistance = 3f;
        hp.fTransmittance = 0.9f;
        for (float t : new float[]{-12.5f, 36.6f, 120f}) {
            // Callers pass (temp, curve, curveLength / 2, measureRange, curveCount, ...).
            short y16 = NativeMethod.reverseY16ByTemp(t, curve, 161, 1, 2, mmp, hp);
            assertEquals(t, NativeMethod.getHighTemperatureByY16(y16, curve, 161, 2, mmp, hp), 0.1f);
        }
        // Below-unity emissivity: a warm object gives less signal than a blackbody at its temperature.
        short grey = NativeMethod.reverseY16ByTemp(80f, curve, 161, 0, 2, mmp, hp);
        mmp.fEmissivity = 1f;
        hp.fTransmittance = 1f;
        short black = NativeMethod.reverseY16ByTemp(80f, curve, 161, 0, 2, mmp, hp);
        assertTrue(grey < black);
    }

    @Test
    public void renderMapsHottestPixelToPaletteTopAndDrawsIsotherm() {
        short[] y16 = {100, 120, 140, 160, 180, 200, 900, 220, 240, 260, 280, 300};
        int[] palette = new int[256];
        for (int i = 0; i < 256; i++) {
            palette[i] = 0xFF000000 | (i << 16) | (255 - i);
        }
        Bitmap bitmap = Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888);
        EqualLine none = new EqualLine();
        NativeMethod.convertY16ToImage(y16, 3, 50, 50, bitmap, none, (short) 0, (short) 0, true, palette);
        // The hottest pixel (2,1) is a 3x3 block at (6..8, 3..5); the coldest is (0,0).
        assertEquals(palette[255], bitmap.getPixel(7, 4));
        assertEquals(palette[0], bitmap.getPixel(1, 1));

        EqualLine high = new EqualLine();
        high.setType(1);
        high.setHighY16((short) 280);
        high.setColor(0xFF00FF00);
        // Manual range 100..300: 300 and 900 are both at the top; 280 and up take the isotherm colour.
        NativeMethod.convertY16ToImage(y16, 3, 50, 50, bitmap, high, (short) 300, (short) 100, false, palette);
        assertEquals(0xFF00FF00, bitmap.getPixel(10, 7));
        assertEquals(0xFF00FF00, bitmap.getPixel(7, 4));
        assertEquals(palette[(260 - 100) * 255 / 200], bitmap.getPixel(4, 7));
    }

    @Test
    public void hsbJustTurnsHueAndScalesSaturationAndBrightness() {
        int[] red = {0xFFFF0000};
        assertEquals(0xFF00FFFF, NativeMethod.hsbJust(red, 200, 100, 100, 1, 1)[0]);
        assertEquals(0xFF80FF00, NativeMethod.hsbJust(red, 150, 100, 100, 1, 1)[0]);
        assertEquals(0xFFFFFFFF, NativeMethod.hsbJust(red, 100, 0, 100, 1, 1)[0]);
        assertEquals(0xFF800000, NativeMethod.hsbJust(red, 100, 100, 50, 1, 1)[0]);
    }
}
