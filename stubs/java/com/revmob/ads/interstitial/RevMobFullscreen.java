// Plain stand-in for the RevMob ad SDK's fullscreen ad (fullscreen, video or rewarded video).
package com.revmob.ads.interstitial;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

    private final RevMobAdsListener listener;
    private boolean loaded;

    public RevMobFullscreen(RevMobAdsListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        RevMob.post(() -> {
            listener.onRevMobAdDisplayed();
            listener.onRevMobAdDismissed();
        });
    }

    /**
     * Every load here succeeds on the next looper turn; the real SDK fetches over the network and
     * can report an incomplete load.
     */
    public void loadVideo() {
        RevMob.post(() -> {
            loaded = true;
            listener.onRevMobVideoLoaded();
        });
    }

    public void showVideo() {
        loaded = false;
        RevMob.post(() -> {
            listener.onRevMobVideoStarted();
            listener.onRevMobVideoFinished();
        });
    }

    public void loadRewardedVideo(String appId) {
        RevMob.post(() -> {
            loaded = true;
            listener.onRevMobRewardedVideoLoaded();
        });
    }

    public void showRewardedVideo() {
        loaded = false;
        RevMob.post(() -> {
            listener.onRevMobRewardedVideoStarted();
            listener.onRevMobRewardedVideoFinished();
            listener.onRevMobRewardedVideoCompleted();
        });
    }
}
