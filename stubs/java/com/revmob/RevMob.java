// Plain stand-in for the RevMob ad SDK: the session starts once asked, each created ad loads, and
// showing a rewarded video reports it started, finished and completed on the main looper.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {

    private RevMobFullscreen video, rewardedVideo;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener, String appId) {
        post(listener::onRevMobSessionStarted);
        return new RevMob();
    }

    public RevMobFullscreen createFullscreen(Activity activity, final RevMobAdsListener listener) {
        post(listener::onRevMobAdReceived);
        return new RevMobFullscreen(listener);
    }

    public RevMobFullscreen createVideo(Activity activity, RevMobAdsListener listener) {
        video = new RevMobFullscreen(listener);
        video.loadVideo();
        return video;
    }

    public RevMobFullscreen createRewardedVideo(Activity activity, RevMobAdsListener listener) {
        rewardedVideo = new RevMobFullscreen(listener);
        rewardedVideo.loadRewardedVideo(null);
        return rewardedVideo;
    }

    public boolean isVideoLoaded() {
        return video != null && video.isLoaded();
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideo != null && rewardedVideo.isLoaded();
    }

    /** Shows a fullscreen ad that has no listener: nothing to report. */
    public void showFullscreen(Activity activity) {}

    public void printEnvironmentInformation(Activity activity) {
        Log.d("RevMob", "RevMob stand-in");
    }
}
