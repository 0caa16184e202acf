/*
 * Fixed-point arithmetic and trigonometry on 32-bit semicircle angles, where int overflow doubles
 * as angle wrap-around. sin folds an angle into an eighth-turn band around a quadrant axis and
 * evaluates _sin32 or _cos32, and cos reuses sin shifted a quarter turn. atan(a, b) strips signs
 * and picks an octant, then latan reduces the ratio further before the rational approximation in
 * atan(int). All members are static and hold no mutable state.
 */
package com.garmin.android.obn.client.util.math;

/**
 * This class provides fixed point math and trigonometry functions.
 * All functions that take an angle as an argument expect it in semicircles (1 << 31 is PI),
 * with wrap around support.
 */
public class FP32 {

    public static final int INVALID_SEMI = Integer.MIN_VALUE;
    /**
     * Shares INVALID_SEMI's value, so vectorMagnitude2d skips the cosine scaling only when given
     * exactly Integer.MIN_VALUE.
     */
    public static final int NO_COS_LAT_SCALE = INVALID_SEMI;

    public static final long PI_FP = 16509673728L;
    public static final int ZERO_SEMI = 0;
    /**
     * A quarter turn, 1 << 30, since 1 << 31 is PI; PI_4_SEMI is 1 << 29.
     */
    public static final int PI_2_SEMI = 1073741824;
    public static final int PI_4_SEMI = 536870912;

    private static final int one_over_pi = 1367130550;
    private static final int tan_k[] = {
            316933405,
            536870912,
    };

    /**
     * Returns v1/v2 scaled by 1 << 31 and truncated to int, so it fits only when |v1| < |v2|;
     * div(1, 2) is 1 << 30.
     */
    public static long div(long v1, long v2) {
        return (int) ((v1 << 31) / v2);
    }

    public static int atan(int v) {
        long v2 = (int) (((long) v * (long) v) >> 30);
        int v4 = (int) ((v2 * v2) >> 30);

        // Rational approximation of the arctangent
        int numerator = (int) (1541406720L * v2 >> 34) + 1981808640 + (v4 >> 11);
        int denominator = (int) (v2 * 1101004800L >> 33) + 1981808640 + (int) (v4 * 471859200L >> 38);
        int ratio = (int) (((long) numerator << 30) / denominator);
        int res = (int) ((long) v * ratio >> 30);

        // Scale the radians to semicircles
        return (int) (res * (long) one_over_pi >> 32);

    }

    public static int atan(int a, int b) {
        boolean negative_b = b < 0;
        boolean negative_a = a < 0;
        // Math.abs(Integer.MIN_VALUE) stays negative, so that input becomes Integer.MAX_VALUE
        // through the wrapping a - 1.
        a = a == Integer.MIN_VALUE ? a - 1 : Math.abs(a);
        b = b == Integer.MIN_VALUE ? b - 1 : Math.abs(b);

        int res = 0;

        // Special cases
        if (b == 0) {
            res = PI_2_SEMI;
        } else if (a == 0) {
            res = 0;
        } else if (a == b) {
            res = PI_4_SEMI;
        } else if (b > a) {
            res = latan((int) div(a, b));
        } else {
            res = PI_2_SEMI - latan((int) div(b, a));
        }

        // Fix negative angles
        if (negative_b) {
            // Integer.MIN_VALUE is PI here, so this is PI - res with wrap-around, mirroring into
            // the half where b is negative.
            res = Integer.MIN_VALUE - res;
        }

        if (negative_a) {
            res = -res;
        }

        // Keeps the result distinct from INVALID_SEMI, which is also Integer.MIN_VALUE.
        if (res == Integer.MIN_VALUE) {
            res += 1;
        }
        return res;
    }

    private static int latan(int angle) {
        // angle is a Q31 ratio below 1; adding 1 << 29 and shifting by 30 rounds it to the nearest
        // half, so a is 0 below 0.25, 1 up to 0.75, and 2 above.
        int eightv = (angle + (1 << 29)) >> 30;
        int a = (short) (eightv & (4 - 1));
        if (a == 0) {
            return atan(angle << 1) / 2;
        }

        // Minus binds tighter than the shift, so the shift is 3 - a. This is the tangent
        // difference identity against the reference tangent a/2, and tan_k[a - 1] adds back that
        // reference's angle (PI_4_SEMI for a = 2).
        int arg = (int) div(angle - (a << 30), (angle >> 3 - a) + (1 << 30));
        return (tan_k[a - 1] + (atan(arg) / 2));
    }

    public static int sin(int angle) {
        // Offsetting by an eighth turn makes bits 30-31 the nearest quadrant axis and leaves v2 in
        // [-PI/4, PI/4); angle PI_2_SEMI gives wa 1 and v2 0, so the result is _cos32(0).
        int v = angle + (1 << 29);
        int wa = (v >> 30) & 0x03;

        // Modding in one go
        int v2 = (v & 0x3FFFFFFF) - (1 << 29);
        switch (wa) {
            case 0:
                return _sin32(v2);
            case 1:
                return _cos32(v2);
            case 2:
                return -_sin32(v2);
            case 3:
                return -_cos32(v2);
            default:
                return 0;
        }
    }

    public static int cos(int angle) {
    	
    	

        // sin(x + PI/2) equals cos(x); overflow past Integer.MAX_VALUE just wraps the angle.
        return sin(angle + (1 << 30));
    }

    /**
     * Specialize all 2D vector magnitude calculations into two parts
     * 1) calculate the correct scaling for cosine using FP32.cos
     * 2) use this one to do the multiplication for appropriate scaling AND
     * vector magnitude
     */
    public static long vectorMagnitude2d(long a, long b, long cosScale) {
    	
    	

        if (cosScale != NO_COS_LAT_SCALE) {
            // cosScale is a Q31 value like cos output; the scaled a is truncated to int.
            a = (int) ((cosScale * a) >> 31);
        }

        return sqrt(a * a + b * b);
    }

    private static int _cos32(int v) {
        // The result is Q31, so _cos32(0) returns Integer.MAX_VALUE.
        long val2 = (int) (((long) v * 1686629713L) >> 29);
        int vv = (int) ((val2 * (val2)) >> 31);
        // Taylor series evaluated with Horner's scheme
        long vvCoef = Integer.MAX_VALUE - (int) (2082408386L * vv >> 38);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1527099483L >> 37);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1227133513L >> 36);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1145324612L >> 35);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1431655765L >> 34);
        return Integer.MAX_VALUE - (int) (vv * vvCoef >> 32);
    }

    private static int _sin32(int v) {
        long val2 = (int) (((long) v * 1686629713L) >> 29);
        int vv = (int) ((val2 * (val2)) >> 31);

        // Taylor series evaluated with Horner's scheme
        long vvCoef = Integer.MAX_VALUE - (int) (1762037865L * vv >> 38);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1249445031L >> 37);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1908874353L >> 37);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1636178017L >> 36);
        vvCoef = Integer.MAX_VALUE - (int) ((int) ((vvCoef * vv) >> 31) * 1717986918L >> 35);

        long vCoef = Integer.MAX_VALUE - (int) ((int) ((vv * vvCoef) >> 31) * 1431655765L >> 33);

        long result = val2 * vCoef;

        return (int) (result >> 31);
    }

    public static long mul(long a, long b) {
        return (a * b) >> 32;
    }

    public static long sqrt(long x) {
        long num = x;
        long res = 0;
        // Bit-by-bit square root: one walks down the even bits from 1 << 62, and num ends as x
        // minus res squared.
        long one = 1L << 62; // The second-to-top bit is set

        do {
            long sum = res + one;
            if (sum <= num) {
                num -= sum;
                res = sum + one;
            }
            res >>>= 1;
            one >>= 2;
        } while (one != 0);

        // Rounds to nearest: sqrt(8) ends with res 2 and num 4, so it returns 3.
        return num > res ? res + 1 : res;
    }

    public static long toFp(long x) {

        // toFp and toLong convert between whole numbers and values with 32 fractional bits, the
        // scale mul expects for both operands.
        return x << 32;
    }

    public static long toLong(long x) {

        return x >> 32;
    }
}
