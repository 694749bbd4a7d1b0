/*
 * Static wrappers over android.util.Log: messages use the SdkState tag unless a tag is passed in,
 * and the private constructor prevents instances.
 */
package ly.persona.sdk;

import android.util.Log;

final class PersonaLog {
    private PersonaLog() {
    }

    static void error(String message) {
        Log.e(SdkState.getInstance().getTag(), message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    static void error(String message, Throwable e) {
        Log.e(SdkState.getInstance().getTag(), message, e);
    }

    static void error(Throwable e) {
        // A null getMessage becomes the text null through String.valueOf, so Log always receives a
        // message string.
        Log.e(SdkState.getInstance().getTag(), String.valueOf(e.getMessage()), e);
    }

    static void debug(String message) {
        Log.d(SdkState.getInstance().getTag(), message);
    }
}
