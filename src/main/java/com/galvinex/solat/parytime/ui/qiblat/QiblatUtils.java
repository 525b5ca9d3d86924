/*
 * Computes the initial great-circle bearing from a location to the fixed Kaaba coordinates, in
 * degrees clockwise from true north, using the standard atan2 bearing formula.
 */
package com.galvinex.solat.parytime.ui.qiblat;

import android.location.Location;
import android.util.Log;

public class QiblatUtils {
    public static double kaabaLatitude = 21.42667;
    public static double kaabaLongitude = 39.82611;

    public static double calculateDirection(Location location){
        // A null location returns 0, which a caller can't tell apart from a due-north bearing.
        if (location == null) return 0;

        double lat = location.getLatitude();
        double lon = location.getLongitude();

        double y = Math.cos(toRadians(kaabaLatitude)) * Math.sin(toRadians(kaabaLongitude - lon));
        double x = Math.cos(toRadians(lat)) * Math.sin(toRadians(kaabaLatitude)) - Math.sin(toRadians(lat)) * Math.cos(toRadians(kaabaLatitude)) * Math.cos(toRadians(kaabaLongitude - lon));

        // atan2 keeps the quadrant, so the result lies in -180..180 rather than 0..360; callers
        // must wrap negatives themselves.
        double dir = toDegrees(Math.atan2(y, x));
        Log.d("QiblatUtils", "caculateDirection: " + dir);
        return dir;
    }

    private static double toRadians(double degree){
        return Math.PI * degree / 180;
    }

    private static double toDegrees(double radian){
        return 180 * radian / Math.PI;
    }
}
