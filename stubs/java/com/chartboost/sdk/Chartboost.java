// Plain stand-in for the Chartboost ad SDK: a rewarded video is cached once asked and showing it
// reports a completed view (with the reward below) to the delegate on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

    /** The reward didCompleteRewardedVideo reports; a test may set it. */
    public static int reward = 1;

    private static ChartboostDelegate delegate;
    private static boolean cached;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        post(() -> delegate.didInitialize());
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            cached = true;
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cached;
    }

    public static void showRewardedVideo(final String location) {
        if (!cached) {
            post(() -> delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
            return;
        }
        if (!delegate.shouldDisplayRewardedVideo(location)) return;
        cached = false;
        post(() -> {
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, reward);
            delegate.didCloseRewardedVideo(location);
            delegate.didDismissRewardedVideo(location);
        });
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}
}
