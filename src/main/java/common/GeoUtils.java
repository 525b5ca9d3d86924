/*
 * Computes the great-circle distance in meters between two points given in degrees. It uses the
 * haversine formula on a sphere with radius 6371 km.
 */
package common;

public class GeoUtils {


    /* return meter */
    public static double haversineDistance(double startLat,double startLong,double endLat,double endLong) {
        Double dLat  = Math.toRadians((endLat - startLat));
        Double dLong = Math.toRadians((endLong - startLong));

        startLat = Math.toRadians(startLat);
        endLat   = Math.toRadians(endLat);

        Double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.sin(dLong/2) * Math.sin(dLong/2) * Math.cos(startLat) * Math.cos(endLat);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        Double earthRadius = 6371.0;
        // Kilometers times 1000 gives meters; for example, a central angle c of 0.001 radians
        // gives 6.371 km, which is 6371 m.
        Double distance = (earthRadius*c)*1000;
        // Squaring and then taking the root returns the absolute value of the distance.
        return Math.sqrt(Math.pow(distance,2));
    }
}
