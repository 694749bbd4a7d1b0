// Plain stand-in for the Fyber SDK's interstitial requester: a request is answered with an
// available ad (the intent that shows it) on the main looper.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialRequester {

    private final RequestCallback callback;

    private InterstitialRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static InterstitialRequester create(RequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdAvailable(new Intent("com.fyber.ads.SHOW_INTERSTITIAL")));
    }
}
