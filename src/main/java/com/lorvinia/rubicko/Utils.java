package com.lorvinia.rubicko;

import android.content.Context;
import android.provider.Settings;

import com.lorvinia.kalpsutils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class Utils {

    /** The value rounded half up to the given number of decimal places. */
    public static Float round(Float value, int decimalPlaces) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
    }

    /** The time from the first to the second "yyyy-MM-dd HH:mm:ss" date in the unit; 0 when unreadable. */
    public static long getDateDiffForFormat(String from, String to, TimeUnit timeUnit) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return timeUnit.convert(format.parse(to).getTime() - format.parse(from).getTime(), TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            Logger.logDebug("Utils", "date : " + e.getLocalizedMessage());
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
