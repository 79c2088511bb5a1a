package com.valvatec.capp.version;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * What the screens need to know of one camera model: its sensor size (the coordinate space of
 * analysers and cursors), the aspect of its picture, how many palettes and which isotherms it has,
 * and from these the size of the picture on this screen.
 */
public class GuideCameraConfig {

    private final VersionFactory.VERSION version;
    private final int irNormalWidth;
    private final int irNormalHeight;
    private final float ratio;
    private final int colorTapeCount;
    private final int isothermType;

    GuideCameraConfig(VersionFactory.VERSION version, int irNormalWidth, int irNormalHeight, float ratio,
                      int colorTapeCount, int isothermType) {
        this.version = version;
        this.irNormalWidth = irNormalWidth;
        this.irNormalHeight = irNormalHeight;
        this.ratio = ratio;
        this.colorTapeCount = colorTapeCount;
        this.isothermType = isothermType;
    }

    public VersionFactory.VERSION getVersion() {
        return version;
    }

    public int getIrNormalWidth() {
        return irNormalWidth;
    }

    public int getIrNoramlHeight() {
        return irNormalHeight;
    }

    /** Width over height of the picture, 4f / 3f or 3f / 4f. */
    public float getRatio() {
        return ratio;
    }

    /** Built-in palettes; the custom palette takes the index after them. */
    public int getColorTapeCount() {
        return colorTapeCount;
    }

    /** 0 all isotherms, 1 no middle isotherm, 2 high and low only. */
    public int getIsothermType() {
        return isothermType;
    }

    /**
     * The area for the picture, {width, height} in px, with the given aspect (width / height):
     * the whole screen width in portrait, the whole screen height in landscape.
     */
    public int[] getLayoutSize(boolean isLandscape, float ratio) {
        return layoutSize(Resources.getSystem().getDisplayMetrics(), isLandscape, ratio);
    }

    /**
     * The picture of aspect ratio fitted into the 4:3 layout area, {width, height} in px.
     */
    public int[] getIfrSize(Context context, boolean isLandscape, float ratio) {
        int[] layout = layoutSize(context.getResources().getDisplayMetrics(), isLandscape, 4f / 3f);
        int width = layout[0];
        int height = Math.round(width / ratio);
        if (height > layout[1]) {
            height = layout[1];
            width = Math.round(height * ratio);
        }
        return new int[]{width, height};
    }

    private static int[] layoutSize(DisplayMetrics dm, boolean isLandscape, float ratio) {
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (isLandscape) {
            return new int[]{Math.round(shortSide * ratio), shortSide};
        }
        return new int[]{shortSide, Math.round(shortSide / ratio)};
    }
}
