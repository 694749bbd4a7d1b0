// Plain stand-in for the Vungle ad SDK: an ad is playable once initialised, and playAd() reports a
// started and an ended view (successful unless a test sets viewSuccess false) to the event
// listeners on the main looper.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    /** What onAdEnd reports as wasSuccesfulView; false: a skipped view. A test may set it. */
    public static boolean viewSuccess = true;

    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance() {
        return instance;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Context context, String appId) {
        post(() -> {
            for (EventListener l : new ArrayList<>(listeners)) l.onAdPlayableChanged(true);
        });
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(EventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public void playAd() {
        post(() -> {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onAdStart();
                l.onAdEnd(viewSuccess, false);
            }
        });
    }

    public void onResume() {}

    public void onPause() {}
}
