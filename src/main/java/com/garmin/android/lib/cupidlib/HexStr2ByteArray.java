package com.garmin.android.lib.cupidlib;

/**
 * Turns a hex string, two digits a byte, into bytes: "002000000015" gives 00 20 00 00 00 15.
 */
public class HexStr2ByteArray {

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
