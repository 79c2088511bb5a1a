package com.valvatec.capp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.server.GpsParameter;
import com.valvatec.guidejui.ExifParameter;

/**
 * The phone's position and the EXIF tags the camera's captures get.
 */
public class LocationUtills {

    private static LocationUtills instance;

    public static synchronized LocationUtills getInstance() {
        if (instance == null) {
            instance = new LocationUtills();
        }
        return instance;
    }

    private LocationUtills() {
    }

    /** The newest last-known position of the GPS and network providers; null when none or not allowed. */
    public Location getLocation() {
        LocationManager manager = (LocationManager) MainApp.getMainApp().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission, or no such provider
            }
        }
        return best;
    }

    public GpsParameter getGpsParameter() {
        return new GpsParameter(getLocation());
    }

    /** The tags of a capture other than the time and position: the camera model, this app, 72 dpi. */
    public ExifParameter getExifParameter() {
        Context context = MainApp.getMainApp();
        ExifParameter exif = new ExifParameter();
        exif.ImageDescription = "";
        exif.Model = ClientManager.getInstance().getDeviceType();
        exif.Orientation = 1;
        exif.XResolution = 72;
        exif.YResolution = 72;
        exif.ResolutionUnit = 2;
        String software = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            software += " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        exif.Software = software;
        exif.Copyright = "";
        exif.GPSInfo = getLocation() != null ? 1 : 0;
        exif.GPSVersion = "2.2.0.0";
        return exif;
    }
}
