/*
 * Decodes packets from the head unit into public static fields that other code reads as global
 * state. parseProto looks at byte 0: a specific-function packet (0x0a) sets seven capability flags
 * from bytes 1 to 7, a build-number packet (0x05) sets the product type, match number, build
 * number and the AVN, ALTW17 and AMSG18 flags, and any other type resets the three version numbers
 * to -1. Each byte is read by turning it into two hex digits with byte2Hex and parsing them back,
 * which yields its unsigned value 0 to 255. The fields are not synchronized.
 */
package com.garmin.android.lib.cupidlib;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class HeadUnitInfoParser {
    private static final String TAG = HeadUnitInfoParser.class.getSimpleName();
    private static final boolean D = CupidConstants.Debug.D;

    private static final int HEX_RADIX = 16;
    private static final int ONE_BYTE = 1;

    // Cupid Protocol structure sequence
    private static final int CUPID_PROTO_HEADUNIT_TARGET_PRODUCTTYPE_POS = 1;
    private static final int CUPID_PROTO_HEADUNIT_MATCH_NUMBER_LEN_POS = 2;
    private static final int CUPID_PROTO_BUILD_NUMBER_LEN_POS = 3;
    private static final int CUPID_PROTO_BUILD_NUMBER_MSG_POS = 4;

    /**
     * One flag byte each at offsets 1 to 7, after the type byte.
     */
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_DTV_POS = 1;
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_HDMI_POS = 2;
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_SENDPOI_POS = 3;
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_WATCH_FOREGROUND_APP = 4;
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_LAST_MILE = 5;

    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_CONNECTION_PAGE = 6;
    private static final int CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_AUTO_PLUS_TRAFFIC = 7;

    /**
     * The -1 values mean no valid build-number packet has been parsed; parseProto puts them back
     * on an error or an unknown type.
     */
    public static float sHeadunitBuildNum = -1f;
    public static int sHeadunitMatchNum = -1;
    public static int sHeadunitTargetProductType = -1;
    /**
     * Starts true, unlike the other flags, and resetValues leaves it alone; it changes only when a
     * build-number packet is parsed.
     */
    public static boolean sIsAvn = true;
    public static boolean sIsDtv = false;
    public static boolean sIsHdmi = false;
    public static boolean sIsSendPoi = false;
    public static boolean sIsWatchForegroundApp = false;
    public static boolean sIsLastMile = false;
    public static boolean sIsConnectionPage = false;
    public static boolean sIsAutoPlusTraffic = false;

    public static boolean sIsALTW17 = false;
    public static boolean sIsAMSG18 = false;
    public static boolean sIsSupportSpeechToText = false;
    public static boolean sIsSupportSmartNotification = false;

    public static final String KEYCODE_ESCAPE_PROTOCOL = "00200000006f0000000000000000000000000000";

    /**
     * Clears the capability flags and the ALTW17 and AMSG18 flags; the build, match and product
     * numbers, sIsAvn and the speech and notification flags stay as they are.
     */
    public static void resetValues() {
        sIsDtv = false;
        sIsHdmi = false;
        sIsSendPoi = false;
        sIsWatchForegroundApp = false;
        sIsLastMile = false;
        sIsConnectionPage = false;
        sIsAutoPlusTraffic = false;
        sIsALTW17 = false;
        sIsAMSG18 = false;
    }

    public static void parseProto(byte readBuf[]) {
        // Outside the try, so an empty buffer throws ArrayIndexOutOfBoundsException to the caller
        // here. A byte 0 of 0x0a gives "0a" and then 10.
        int protocolType = Integer.parseInt(byte2Hex(readBuf, 0, ONE_BYTE), HEX_RADIX);
        try {
            switch (protocolType) {
                case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_HEADUNIT_SPECIFIC_FUNCTION: {
                    int isDTV = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_DTV_POS;
                    int isHdmi = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_HDMI_POS;
                    int isSendPoi = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_SENDPOI_POS;
                    int isWatchForegroundApp = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_WATCH_FOREGROUND_APP;
                    int isLastMile = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_LAST_MILE;
                    int isConnectionPage = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_CONNECTION_PAGE;
                    int isAutoPlusTraffic = CUPID_PROTO_HEADUNIT_SPECIFIC_FUNCTION_IS_AUTO_PLUS_TRAFFIC;
                    // Flags are set in order. If the buffer is shorter than 8 bytes, the read past
                    // the end throws, the catch resets only the version numbers, and the flags
                    // already set keep their new values while the later ones keep their old
                    // values.
                    sIsDtv = Integer.parseInt(byte2Hex(readBuf, isDTV, isDTV + ONE_BYTE), HEX_RADIX) == 1;
                    int hdmiCaptureCardValue = Integer.parseInt(byte2Hex(readBuf, isHdmi, isHdmi + ONE_BYTE), HEX_RADIX);
                    // HDMI is true for byte values 2 and 0 and false for 1 or any other value,
                    // unlike the other flags, which need exactly 1.
                    sIsHdmi = hdmiCaptureCardValue == 2 || hdmiCaptureCardValue == 0;
                    sIsSendPoi = Integer.parseInt(byte2Hex(readBuf, isSendPoi, isSendPoi + ONE_BYTE), HEX_RADIX) == 1;
                    sIsWatchForegroundApp = Integer.parseInt(byte2Hex(readBuf, isWatchForegroundApp, isWatchForegroundApp + ONE_BYTE), HEX_RADIX) == 1;
                    sIsLastMile = Integer.parseInt(byte2Hex(readBuf, isLastMile, isLastMile + ONE_BYTE), HEX_RADIX) == 1;
                    sIsConnectionPage = Integer.parseInt(byte2Hex(readBuf, isConnectionPage, isConnectionPage + ONE_BYTE), HEX_RADIX) == 1;
                    sIsAutoPlusTraffic = Integer.parseInt(byte2Hex(readBuf, isAutoPlusTraffic, isAutoPlusTraffic + ONE_BYTE), HEX_RADIX) == 1;
                    break;
                }

                case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_BUILD_NUMBER: {
                    int targetProductPos = CUPID_PROTO_HEADUNIT_TARGET_PRODUCTTYPE_POS;
                    sHeadunitTargetProductType = Integer.parseInt(byte2Hex(readBuf, targetProductPos, targetProductPos + ONE_BYTE), HEX_RADIX);

                    int matchNumberPos = CUPID_PROTO_HEADUNIT_MATCH_NUMBER_LEN_POS;
                    sHeadunitMatchNum = Integer.parseInt(byte2Hex(readBuf, matchNumberPos, matchNumberPos + ONE_BYTE), HEX_RADIX);

                    int buildLenPos = CUPID_PROTO_BUILD_NUMBER_LEN_POS;
                    int buildLen = Integer.parseInt(byte2Hex(readBuf, buildLenPos, buildLenPos + ONE_BYTE), HEX_RADIX);

                    int msgPos = CUPID_PROTO_BUILD_NUMBER_MSG_POS;
                    String tempString = null;
                    try {
                        // Decodes the whole buffer, then the build string is cut out of it by
                        // index.
                        tempString = new String(readBuf, "UTF-8");
                    } catch (UnsupportedEncodingException protoEx) {
                        Log.e(TAG, "msg UnsupportedEncodingException");
                        protoEx.printStackTrace();
                    }
                    // Bytes 05 07 01 03 '1' '.' '2' 01 give product type 7, match number 1, length
                    // 3 and build string "1.2", parsed to 1.2f; the AVN byte at 4 + 3 = 7 is 1, so
                    // sIsAvn becomes true. A string that is not a number, or a null tempString,
                    // throws into the outer catch.
                    sHeadunitBuildNum = Float.parseFloat(tempString.substring(msgPos, msgPos + buildLen));

                    int isAvnPos = msgPos + buildLen;
                    sIsAvn = Integer.parseInt(byte2Hex(readBuf, isAvnPos, isAvnPos + ONE_BYTE), HEX_RADIX) == 1;
                    // 18 and 28 are the ALTW17 and AMSG18 codes; any other product type clears
                    // both.
                    sIsALTW17 = sHeadunitTargetProductType == CupidConstants.HeadUnitProductTargetType.ALTW17;
                    sIsAMSG18 = sHeadunitTargetProductType == CupidConstants.HeadUnitProductTargetType.AMSG18;
                    break;
                }
                // Unknown types leave every boolean flag as it was.
                default: {
                    sHeadunitTargetProductType = -1;
                    sHeadunitMatchNum = -1;
                    sHeadunitBuildNum = -1;
                    break;
                }
            }
        } catch (Exception ex) {
            // Reached on a short buffer or a bad number; only the three version values are reset.
            Log.e(TAG, "CupidProtocolParser Exception:" + ex);
            sHeadunitTargetProductType = -1;
            sHeadunitMatchNum = -1;
            sHeadunitBuildNum = -1;
        }
    }

    /**
     * The third argument is an exclusive end index, not a length. Each byte becomes two lowercase
     * hex digits, and an empty string comes back when offset >= end. Adding 0x100 and dropping
     * the first digit keeps the leading zero: 0x0a becomes "10a", then "0a".
     */
    public static String byte2Hex(byte b[], int offset, int end) {
        String hex = "";
        for (int n = offset; n < end; n++) {
            // & 0xff makes the byte unsigned before 0x100 is added, so -1 (0xff) gives 0x1ff, then
            // "1ff", then "ff".
            String hexString = Integer.toString((b[n] & 0xff) + 0x100, HEX_RADIX).substring(1);
            hex = hex + hexString;
        }
        return hex;
    }

}
