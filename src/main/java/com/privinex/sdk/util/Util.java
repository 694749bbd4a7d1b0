package com.privinex.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {

    public static String tag(String name) {
        return "PriviNex." + name;
    }

    /**
     * Rewrites a date from one SimpleDateFormat pattern to another; a value that does not parse is
     * returned as it is.
     */
    public static String dateString(String value, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
}
