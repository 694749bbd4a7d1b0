// Plain stand-in for the AdColony ad SDK's interstitial: show() reports a view's reward.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    AdColonyInterstitial() {}

    public void show() {
        final AdColonyReward reward = new AdColonyReward(AdColony.rewardSuccess);
        AdColony.post(() -> {
            if (AdColony.rewardListener != null) AdColony.rewardListener.onReward(reward);
        });
    }
}
