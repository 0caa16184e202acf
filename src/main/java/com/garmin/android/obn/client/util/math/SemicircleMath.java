package com.garmin.android.obn.client.util.math;

import com.garmin.android.obn.client.mpm.util.GeoBoundingBox;
import com.garmin.android.obn.client.nav.Position;

/**
 * Utility class for semicircle math calculations
 */
public class SemicircleMath {

    /**
     * 25 m and 6378137 m (the WGS 84 equatorial radius) in Q32.32; ANG_EPS is their ratio in Q31
     * from FP32.div.
     */
    private static long DST_EPS = FP32.toFp(25);
    private static long REQ = FP32.toFp(6378137L);
    private static long ANG_EPS = FP32.div(DST_EPS, REQ);
    private static long SCALE_COEFF = ANG_EPS * (Integer.MAX_VALUE + 1L);

    public static  int calculateDirection(int from_lat, int from_lon, int to_lat, int to_lon) {
        // The longitude delta goes in the a slot, so 0 is north. The shift keeps the top 16 bits,
        // mapping a full circle onto 0..0xFFFF for formatCardinalDirection(int).
        long fp_32_res = FP32.atan(to_lon - from_lon, to_lat - from_lat);
        return (int)(fp_32_res >> 16);
    }

    /**
     * Calculate a semicircles to meters in an approximate way, since we don't use the full blown haversine formula.
     * The longitude delta is scaled by the cosine of the mean latitude and the result is treated as a pure
     * linear scale in x and y.
     */
    public static  long semicircleDeltaToDistance(Position pos1, Position pos2) {
        return semicircleDeltaToDistance(pos1.lat, pos1.lon, pos2.lat, pos2.lon);
    }

    public static  long semicircleDeltaToDistance(int from_lat, int from_lon, int to_lat, int to_lon) {
        int meanLat = (from_lat + to_lat) >> 1;
        int coeff = FP32.cos(meanLat);
        // The cosine scale is never allowed below (int) SCALE_COEFF.
        coeff = (coeff < (int) SCALE_COEFF) ? (int) SCALE_COEFF : coeff;
        long lonDelta = (int) (((long) (to_lon - from_lon) * coeff) >> 31);
        long latDelta = to_lat - from_lat;
        // The delta is in semicircles; multiplying by 2002735018 and dividing by 214748364800
        // (2^31 · 100) gives meters.
        return ((FP32.sqrt(lonDelta * lonDelta + latDelta * latDelta) * 2002735018L) / 214748364800L);
    }


    /**
     * Get a String with the geoboundingbox values in degrees decimal notation
     */
    public static  String geoboundingBoxToStringInDec(GeoBoundingBox geoboundingbox){
        StringBuilder boxStr = new StringBuilder();

        boxStr.append("Center :")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getCenterLat()))
                .append(",")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getCenterLon())).append("\n");

        boxStr.append("SW: ")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getMinLat()))
                .append(",")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getMinLon())).append("\n");

        boxStr.append("NE: ")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getMaxLat()))
                .append(",")
                .append(SemicircleMath.semicircleToDecmal(geoboundingbox.getMaxLon()));

        return boxStr.toString();
    }

    /**
     * Transform decmal to semicircle notation
     * @param decValue double value
     * @return int semicircles
     */
    public static int decmalToSemicircle(double decValue) {
        // 180 degrees equals 2^31 semicircles. The cast truncates toward zero, and 180.0 exactly
        // saturates to Integer.MAX_VALUE.
        return (int)(decValue * 2147483648.0 / 180.0);
    }

    /**
     * Transform semicircles to decmal degrees notation
     * @param semiValue int semicircles
     * @return double value in decmal notation
     */
    public static double semicircleToDecmal(int semiValue) {
        return semiValue * 180.0 / 2147483648.0;
    }

}
