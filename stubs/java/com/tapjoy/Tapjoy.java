// Plain stand-in for the Tapjoy SDK: connect() succeeds on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    private static boolean connected;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Always succeeds, ignoring key and flags; the real SDK contacts its servers and can call
     * onConnectFailure.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        post(() -> {
            connected = true;
            listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {}

    public static void setUserID(String userId) {}

    public static void onActivityStart(Activity activity) {}

    public static void onActivityStop(Activity activity) {}
}
