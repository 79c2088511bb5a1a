/*
 * Converts an Android Location into EXIF-style GPS values once, in the constructor. The sign of
 * latitude, longitude and altitude becomes a reference, and toDms splits each magnitude into whole
 * degrees, whole minutes and fractional seconds. After construction the fields are only read
 * through getters.
 */
package com.valvatec.capp.server;

import android.location.Location;

/**
 * A position as EXIF GPS tags: side ("N"/"S", "E"/"W"), degrees, minutes and seconds, and the
 * altitude in metres with its reference (0 above sea level, 1 below). Without a position the
 * sides are null and the numbers 0.
 */
public class GpsParameter {
    private String gpsLatitudeRef;
    private int gpsLatitudeD;
    private int gpsLatitudeM;
    private double gpsLatitudeS;
    private String gpsLongitudeRef;
    private int gpsLongitudeD;
    private int gpsLongitudeM;
    private double gpsLongitudeS;
    private int gpsAltitudeRef;
    private double gpsAltitude;

    public GpsParameter(Location location) {
        if (location == null) {
            return;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Zero counts as north or east, since only a negative value gives S or W.
        gpsLatitudeRef = lat < 0 ? "S" : "N";
        gpsLongitudeRef = lon < 0 ? "W" : "E";
        double[] dms = toDms(Math.abs(lat));
        // The int casts lose nothing, because toDms returns floored whole values for degrees and
        // minutes.
        gpsLatitudeD = (int) dms[0];
        gpsLatitudeM = (int) dms[1];
        gpsLatitudeS = dms[2];
        dms = toDms(Math.abs(lon));
        gpsLongitudeD = (int) dms[0];
        gpsLongitudeM = (int) dms[1];
        gpsLongitudeS = dms[2];
        // A location without an altitude is stored as 0 metres with reference 0.
        double altitude = location.hasAltitude() ? location.getAltitude() : 0;
        gpsAltitudeRef = altitude < 0 ? 1 : 0;
        gpsAltitude = Math.abs(altitude);
    }

    /**
     * Example: 12.5125 gives d 12, minutes 0.5125 * 60 = 30.75, m 30, and seconds 0.75 * 60 =
     * 45.0.
     */
    private static double[] toDms(double degrees) {
        double d = Math.floor(degrees);
        double minutes = (degrees - d) * 60;
        double m = Math.floor(minutes);
        return new double[]{d, m, (minutes - m) * 60};
    }

    public String getGpsLatitudeRef() {
        return gpsLatitudeRef;
    }

    public int getGpsLatitudeD() {
        return gpsLatitudeD;
    }

    public int getGpsLatitudeM() {
        return gpsLatitudeM;
    }

    public double getGpsLatitudeS() {
        return gpsLatitudeS;
    }

    public String getGpsLongitudeRef() {
        return gpsLongitudeRef;
    }

    public int getGpsLongitudeD() {
        return gpsLongitudeD;
    }

    public int getGpsLongitudeM() {
        return gpsLongitudeM;
    }

    public double getGpsLongitudeS() {
        return gpsLongitudeS;
    }

    public int getGpsAltitudeRef() {
        return gpsAltitudeRef;
    }

    public double getGpsAltitude() {
        return gpsAltitude;
    }
}
