/*
 * Keeps one instance per Context, backed by the SDK's shared preference store and its own Volley
 * queue. The ids must be stored with init before loading: loadOffers reads them back and refuses
 * through onOfferWallInitFailed when any is missing. Otherwise it posts them and reports each list
 * in the reply to the listener in a fixed order. onDestroy cancels the pending load and drops the
 * instance.
 */
package com.lorvinia.rubicko;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.listener.OfferwallListener;
import com.lorvinia.rubicko.model.Offers;
import com.lorvinia.rubicko.model.Survey;
import com.lorvinia.rubicko.view.RubickoOfferWallLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the offer wall: init stores the keys ("ui", "ak", "pk"), getOfferwallView makes the
 * wall and loads it, loadOffers asks the server (tag getOffers) and stores its settings.
 */
public class OfferWallApi {
    private static OfferWallApi instance;
    private final Context context;
    private final MyPreferences preferences;
    private final VolleyWrappers volleyWrappers;
    private String themeColor;

    private OfferWallApi(Context context) {
        this.context = context;
        preferences = MyPreferences.getInstance(context);
        volleyWrappers = new VolleyWrappers(context);
    }

    public static OfferWallApi getInstance(Context context) {
        // Contexts are compared by identity, so each new Context, e.g. a new activity, builds a
        // fresh instance with its own queue.
        if (instance == null || instance.context != context) {
            instance = new OfferWallApi(context);
        }
        return instance;
    }

    public void init(String userId, String appKey, String pubKey) {
        // The ids go to the persistent store, so a later instance, even in a new process, finds
        // them without another init.
        preferences.savePref("ui", userId);
        preferences.savePref("ak", appKey);
        preferences.savePref("pk", pubKey);
    }

    public void setOfferDescThemeColor(String color) {
        // Held only in memory, unlike the ids, so a new instance loses it and passes null to the
        // layout until it is set again.
        themeColor = color;
    }

    public RubickoOfferWallLayout getOfferwallView() {
        RubickoOfferWallLayout layout = new RubickoOfferWallLayout(context);
        // Reads the ids back with null defaults, so a wall made before init gets nulls; note the
        // order ak, pk, ui.
        layout.initialize(preferences.getString("ak", null), preferences.getString("pk", null), preferences.getString("ui", null));
        layout.setOfferDescColor(themeColor);
        layout.load(this);
        return layout;
    }

    public void loadOffers(final OfferwallListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("tag", "getOffers");
        params.put("ak", preferences.getString("ak", null));
        params.put("pk", preferences.getString("pk", null));
        params.put("ui", preferences.getString("ui", null));
        // HashMap allows null values, so this one check covers all three ids; e.g. if init was
        // never called, each of them is null.
        if (params.containsValue(null)) {
            listener.onOfferWallInitFailed("Call init with the user id, app key and pub key first");
            return;
        }
        // Sent only once the ids are present, and before the request is queued.
        listener.onOfferLoadingInitiated();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when a key is missing, so a reply without any of these four
                    // fields, or without any of the three arrays below, ends in onError; fields
                    // already saved stay saved.
                    preferences.savePref("tag_cr_key", json.getString("cr"));
                    preferences.savePref("tag_cv_key", json.getString("cv"));
                    preferences.savePref("tag_ar_ob_key", json.getString("ar_ob"));
                    preferences.savePref("tag_my_key_key", json.getString("my_key"));
                    List<Offers> offers = new ArrayList<>();
                    JSONArray array = json.getJSONArray("offers");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject offer = array.getJSONObject(i);
                        // An offer with a package_name field is read as an app-install ArOffers
                        // and any other as a plain Offers; the server's order is kept.
                        offers.add(offer.has("package_name") ? new ArOffers(offer) : new Offers(offer));
                    }
                    List<ArOffers> reopen = new ArrayList<>();
                    array = json.getJSONArray("reopen");
                    for (int i = 0; i < array.length(); i++) {
                        reopen.add(new ArOffers(array.getJSONObject(i)));
                    }
                    List<Survey> surveys = new ArrayList<>();
                    array = json.getJSONArray("surveys");
                    for (int i = 0; i < array.length(); i++) {
                        surveys.add(new Survey(array.getJSONObject(i)));
                    }
                    // Nothing is reported until all three lists have parsed, and then always in
                    // this order: offers, retention offers, surveys.
                    listener.onOffersLoaded(offers);
                    listener.onRetentionOffersLoaded(reopen);
                    listener.onSurveyOffersLoaded(surveys);
                } catch (JSONException e) {
                    // A parse failure reports only this message; none of the three lists is
                    // delivered.
                    listener.onError(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // valueOf turns a null message, which some Volley errors carry, into the text
                // "null" instead of passing null on.
                listener.onError(String.valueOf(error.getLocalizedMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries tag, ak, pk and ui as form fields.
                return params;
            }
        };
        // The offers tag is what onDestroy's cancelAll matches.
        volleyWrappers.addToRequestQueue(request, "offers");
    }

    /** Drops a pending load; the next getInstance starts afresh. */
    public void onDestroy() {
        volleyWrappers.cancelAll("offers");
        // Only the static reference is cleared; a caller still holding this object can keep using
        // it.
        instance = null;
    }
}
