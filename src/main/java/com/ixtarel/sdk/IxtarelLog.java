package com.ixtarel.sdk;

import android.util.Log;

/**
 * SDK log wrapper
 */
public class IxtarelLog {

	/**
	 * Every message written through this wrapper carries this tag.
	 */
	private static String TAG = "OfferlySDK";
	/**
	 * Starts false, so i, e, w, d and v print nothing until enableLogging(true) is called.
	 */
	private static boolean enabled = false;

	/**
	 * Enable or disable logs for this SDK.
	 * By default logs are disabled.
	 */
	public static void enableLogging(boolean enable){
		// This line is written even when logging is being turned off.
		Log.i(TAG, "enableLogging: " + enable);
		enabled = enable;
	}
	
	/**
	 * Log an info-level message if the SDK's logging is enabled. 
	 * @param msg - the message to log.
	 */
	public static void i(String msg){
		if (enabled) {
			Log.i(TAG,msg);
		}
	}
	
	/**
	 * Log an error-level message if the SDK's logging is enabled. 
	 * @param msg - the error message to log.
	 */
	public static void e(String msg){
		if (enabled) {
			Log.e(TAG,msg);
		}
	}
	
	/**
	 * Log a warning-level message if the SDK's logging is enabled. 
	 * @param msg - the warning message to log.
	 */
	public static void w(String msg){
		if (enabled) {
			Log.w(TAG,msg);
		}
	}

	/**
	 * Log a debug-level message if the SDK's logging is enabled. 
	 * @param msg - the debug message to log.
	 */
	public static void d(String msg){
		if (enabled) {
			Log.d(TAG,msg);
		}
	}

    /**
     * Log a verbose-level message if the SDK's logging is enabled.
     * @param msg - the verbose message to log.
     */
    public static void v(String msg){
        if (enabled) {
            Log.v(TAG,msg);
        }
    }
}
