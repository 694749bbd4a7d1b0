/*
 * Treats a null activity the same as a finishing one, so callers can guard UI work with a single
 * check.
 */
package ly.persona.sdk.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
