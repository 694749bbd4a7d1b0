package ly.persona.sdk;

import android.app.Activity;
import android.content.Context;

/** The SDK's entry: {@link #init} once, then load and show {@link CampaignAd}s. */
public final class Personaly {
    private static volatile Context context;

    private Personaly() {
    }

    public static void init(Activity activity, String appId) {
        context = activity.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    static Context getContext() {
        return context;
    }
}
