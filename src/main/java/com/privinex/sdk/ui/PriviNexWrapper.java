package com.privinex.sdk.ui;

import android.content.Context;

import com.privinex.sdk.rest.AdscendAPI;
import com.privinex.sdk.rest.video.ADRequestListener;
import com.privinex.sdk.util.CompletedOfferRequestListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app's entry to the SDK.
 */
public class PriviNexWrapper {

    /**
     * Hands the app's ids to the SDK (the offer history uses them) and the user's completed offers
     * not yet handed out, each a Map, to the listener.
     */
    public static void getCompletedTransactions(Context context, String pubId, String adwallId, String subId, final CompletedOfferRequestListener listener) {
        AdscendAPI.pubId = pubId;
        AdscendAPI.adwallId = adwallId;
        AdscendAPI.subId1 = subId;
        AdscendAPI.getAdscendAPI().getCompletedOffers(pubId, adwallId, subId, new ADRequestListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int responseCode, Object responseObject) {
                listener.onSuccess((ArrayList<Map<String, String>>) responseObject);
            }

            @Override
            public void onFailure(int responseCode, Object message) {
                listener.onFailure(message);
            }
        });
    }
}
