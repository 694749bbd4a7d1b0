// Plain stand-in for the AdColony ad SDK's interstitial request listener.
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
    void onRequestFilled(AdColonyInterstitial ad);
}
