package com.garmin.android.apps.phonelink.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding helpers for building web service URLs.
 */
public class EncodingUtil {

    /**
     * Encodes text as JavaScript's encodeURIComponent does: UTF-8, spaces as "%20", and
     * A-Z a-z 0-9 - _ . ! ~ * ' ( ) left as they are.
     */
    public static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
