// Plain stand-in for the Trialpay offer SDK: a reward earned on its side is queued by
// queueReward(...), which reports it available; showRewards() hands out each pending reward.
package com.trialpay.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Trialpay {

    public interface RewardsListener {
        void onRewardAvailable();
        void onReward(String currencyName, int quantity);
    }

    private static final List<Map.Entry<String, Integer>> pending = new ArrayList<>();
    private static RewardsListener listener;

    /** A reward earned on Trialpay's side (a test's call): onRewardAvailable() follows. */
    public static void queueReward(String currencyName, int quantity) {
        pending.add(new AbstractMap.SimpleEntry<>(currencyName, quantity));
        notifyAvailable();
    }

    private static void notifyAvailable() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !pending.isEmpty()) listener.onRewardAvailable();
        });
    }

    public static void initApp(Context context, String appKey, String sid) {}

    public static TrialpayEvent createEvent(String name) {
        return new TrialpayEvent();
    }

    public static void setRewardsListener(RewardsListener l) {
        listener = l;
        notifyAvailable();
    }

    public static void showRewards() {
        List<Map.Entry<String, Integer>> rewards = new ArrayList<>(pending);
        pending.clear();
        for (Map.Entry<String, Integer> r : rewards) listener.onReward(r.getKey(), r.getValue());
    }
}
