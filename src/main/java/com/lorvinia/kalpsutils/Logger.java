/*
 * Thin wrappers that send verbose and debug messages to Android's log under a tag the caller
 * gives.
 */
package com.lorvinia.kalpsutils;

import android.util.Log;

public class Logger {

    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
