// Plain stand-in for the AdColony ad SDK: a requested interstitial is filled once asked, and
// showing it reports the reward to the reward listener on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    /** Whether a request is filled (onRequestFilled); false: nothing comes. A test may set it. */
    public static boolean fill = true;
    /** What the reward's success() reports after a view; false: a failed view. A test may set it. */
    public static boolean rewardSuccess = true;

    static AdColonyRewardListener rewardListener;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {}

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
        if (fill) post(() -> listener.onRequestFilled(new AdColonyInterstitial()));
    }
}
