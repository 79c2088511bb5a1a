/*
 * Maps each camera model in VERSION to a GuideCameraConfig holding its sensor width and height, a
 * 4:3 ratio, its palette count and its isotherm type. Models that share a sensor size and series
 * fall through to one shared constructor call.
 */
package com.valvatec.capp.version;

/**
 * Makes the configuration of each camera model.
 */
public class VersionFactory {

    /** The camera models the app knows. */
    public enum VERSION {
        VERSION_C640P, VERSION_C640T, VERSION_C640, VERSION_C400, VERSION_C384, VERSION_C800,
        VERSION_C800P, VERSION_C400M, VERSION_D400P, VERSION_D400, VERSION_D160P, VERSION_D160,
        VERSION_D384M, VERSION_D384F, VERSION_D384A, VERSION_D192M, VERSION_D192F, VERSION_B320V,
        VERSION_B256V, VERSION_B160V, VERSION_T120V, VERSION_P120V, VERSION_UTi120T
    }

    /**
     * Every model built here gets this ratio, so a config from this factory never reports 3f / 4f.
     */
    private static final float RATIO_4_3 = 4f / 3f;

    /**
     * Sensor size, palettes and isotherms of a model. C series: 10 palettes, all isotherms;
     * D series: 8 palettes, no middle isotherm; B series: 6 palettes, high and low isotherms
     * only; the TP models (T120V, P120V, UTi120T): their 6 palettes, all isotherms.
     */
    public static GuideCameraConfig createGuideCameraConfig(VERSION version) {
        // A null version throws NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (version) {
            case VERSION_C640P:
            case VERSION_C640T:
            case VERSION_C640:
                return new GuideCameraConfig(version, 640, 480, RATIO_4_3, 10, 0);
            case VERSION_C400:
            case VERSION_C400M:
                return new GuideCameraConfig(version, 400, 300, RATIO_4_3, 10, 0);
            case VERSION_C384:
                return new GuideCameraConfig(version, 384, 288, RATIO_4_3, 10, 0);
            case VERSION_C800:
            case VERSION_C800P:
                return new GuideCameraConfig(version, 800, 600, RATIO_4_3, 10, 0);
            case VERSION_D400P:
            case VERSION_D400:
                // D series: isotherm type 1 drops the middle isotherm, and its 8 palettes are the
                // first 8 in PalletUtils' list.
                return new GuideCameraConfig(version, 400, 300, RATIO_4_3, 8, 1);
            case VERSION_D160P:
            case VERSION_D160:
                return new GuideCameraConfig(version, 160, 120, RATIO_4_3, 8, 1);
            case VERSION_D384M:
            case VERSION_D384F:
            case VERSION_D384A:
                return new GuideCameraConfig(version, 384, 288, RATIO_4_3, 8, 1);
            case VERSION_D192M:
            case VERSION_D192F:
                return new GuideCameraConfig(version, 192, 144, RATIO_4_3, 8, 1);
            case VERSION_B320V:
                // B series: isotherm type 2 keeps only the high and low isotherms.
                return new GuideCameraConfig(version, 320, 240, RATIO_4_3, 6, 2);
            case VERSION_B256V:
                return new GuideCameraConfig(version, 256, 192, RATIO_4_3, 6, 2);
            case VERSION_B160V:
                return new GuideCameraConfig(version, 160, 120, RATIO_4_3, 6, 2);
            case VERSION_T120V:
            case VERSION_P120V:
            case VERSION_UTi120T:
            // Any model without its own case, including any added to the enum later, gets the 120
            // x 90 configuration instead of an error.
            default:
                return new GuideCameraConfig(version, 120, 90, RATIO_4_3, 6, 0);
        }
    }
}
