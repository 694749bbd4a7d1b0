// Plain stand-in for the RevMob ad SDK's listener: callers override the callbacks they need.
package com.revmob;

/**
 * RevMob session, ad and video callbacks, each empty by default, overridden as needed.
 */
public abstract class RevMobAdsListener {
    public void onRevMobSessionStarted() {}
    public void onRevMobSessionNotStarted(String message) {}
    public void onRevMobAdReceived() {}
    public void onRevMobAdNotReceived(String message) {}
    public void onRevMobAdDismissed() {}
    public void onRevMobAdClicked() {}
    public void onRevMobAdDisplayed() {}
    public void onRevMobVideoLoaded() {}
    public void onRevMobVideoNotCompletelyLoaded() {}
    public void onRevMobVideoStarted() {}
    public void onRevMobVideoFinished() {}
    public void onRevMobRewardedVideoLoaded() {}
    public void onRevMobRewardedVideoNotCompletelyLoaded() {}
    public void onRevMobRewardedVideoStarted() {}
    public void onRevMobRewardedVideoFinished() {}
    public void onRevMobRewardedVideoCompleted() {}
}
