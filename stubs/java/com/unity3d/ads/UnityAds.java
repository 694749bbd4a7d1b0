// Plain stand-in for the Unity Ads SDK: the rewarded placement is ready once initialised, and
// show() reports its start and finish (with the finish state below) on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError {}

    /** How show() reports a view to end; SKIPPED: a skipped view. A test may set it. */
    public static FinishState finishState = FinishState.COMPLETED;

    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        post(() -> {
            ready = true;
            listener.onUnityAdsReady(PLACEMENT);
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        final FinishState state = finishState;
        post(() -> {
            listener.onUnityAdsStart(PLACEMENT);
            listener.onUnityAdsFinish(PLACEMENT, state);
        });
    }
}
