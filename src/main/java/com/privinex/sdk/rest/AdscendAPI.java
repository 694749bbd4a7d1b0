/*
 * Each public call names a path and a parser and goes through request. It builds the URL with the
 * three ids as query parameters, sends a GET or a form POST on a new thread and reads the body.
 * Status codes below 400 have the body parsed and passed to onSuccess; other codes and any
 * exception go to onFailure with the raw body or the exception. request uses only its arguments,
 * not the static ids.
 */
package com.privinex.sdk.rest;

import android.os.Handler;
import android.os.Looper;

import com.privinex.sdk.rest.model.Transaction;
import com.privinex.sdk.rest.request.ADSupportRequest;
import com.privinex.sdk.rest.video.ADRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client of the Adscend offer-wall server (system property privinex.api). Each call runs on a
 * worker thread; its listener hears the reply on the main thread.
 */
public class AdscendAPI {

    /** The ids the app handed the SDK (PriviNexWrapper); the offer history passes them back. */
    public static String pubId;
    public static String adwallId;
    public static String subId1;

    /**
     * Created on the first getAdscendAPI call; the method is synchronized so that two threads get
     * the same instance.
     */
    private static AdscendAPI adscendAPI;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdscendAPI getAdscendAPI() {
        if (adscendAPI == null) {
            adscendAPI = new AdscendAPI();
        }
        return adscendAPI;
    }

    /** The user's offers: onSuccess gets a List of Transaction. */
    public void getHistory(String pubId, String adwallId, String subId1, ADRequestListener listener) {
        // Runs on the worker thread; a body that is not a JSON array makes parse throw, which
        // reaches onFailure as the exception.
        request("transactions", pubId, adwallId, subId1, null, listener, body -> {
            JSONArray array = new JSONArray(body);
            List<Transaction> transactions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                transactions.add(new Transaction(array.getJSONObject(i)));
            }
            return transactions;
        });
    }

    /** Posts a support ticket: onSuccess gets the server's status code (201: created) and reply. */
    public void createSupportTicket(ADSupportRequest request, String pubId, String adwallId, String subId1, ADRequestListener listener) {
        // Flat name/value pairs: each even index holds a field name and the next one its value,
        // and request walks them two at a time. A null value makes encoding throw and the call
        // fail.
        String[] form = {"name", request.name, "email", request.email, "subject", request.subject,
                "message", request.message, "offer_name", request.offerName, "offer_id", request.offer_id,
                "click_id", request.click_id, "completed_at", request.completedAt};
        // The reply body goes to onSuccess unchanged.
        request("support", pubId, adwallId, subId1, form, listener, body -> body);
    }

    /** The user's completed offers not yet handed out: onSuccess gets an ArrayList of Map. */
    public void getCompletedOffers(String pubId, String adwallId, String subId1, ADRequestListener listener) {
        request("completed", pubId, adwallId, subId1, null, listener, body -> {
            JSONArray array = new JSONArray(body);
            ArrayList<Map<String, String>> offers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject offer = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = offer.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns numbers and booleans into text, so every value in the map is
                    // a string.
                    map.put(key, offer.getString(key));
                }
                offers.add(map);
            }
            return offers;
        });
    }

    /**
     * Turns a success body into the object onSuccess receives; a JSONException ends as onFailure.
     */
    private interface Reply {
        Object parse(String body) throws JSONException;
    }

    /** GET, or POST of the form's name/value pairs when there is one. */
    private void request(final String path, final String pubId, final String adwallId, final String subId1,
                         final String[] form, final ADRequestListener listener, final Reply reply) {
        // A new thread for each call, with no pool; results come back through mainHandler.
        new Thread(() -> {
            // Stays 0 when the failure happens before any response, e.g. an unknown host.
            int code = 0;
            Object result;
            boolean success = false;
            try {
                // The ids are URL-encoded, so a subId such as "a b" is sent as a+b.
                URL url = new URL(System.getProperty("privinex.api", "https://api.privinex.example/v1") + "/" + path
                        + "?pubId=" + encode(pubId) + "&adwallId=" + encode(adwallId) + "&subId=" + encode(subId1));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (form != null) {
                    StringBuilder body = new StringBuilder();
                    for (int i = 0; i < form.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(encode(form[i + 1]));
                    }
                    // Without a form the default GET is used and no body is written.
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                }
                // Must come after the body is written; it completes the exchange and returns the
                // status.
                code = connection.getResponseCode();
                success = code < 400;
                // getErrorStream can be null on some failures, and read then returns an empty
                // string.
                String body = read(success ? connection.getInputStream() : connection.getErrorStream());
                // Only success bodies go through the parser; e.g. a 404 page reaches onFailure as
                // raw text.
                result = success ? reply.parse(body) : body;
            } catch (Exception e) {
                success = false;
                // Network, I/O and parse errors alike reach onFailure as the exception object.
                result = e;
            }
            // Copied into final locals for the lambda, which runs later on the main thread.
            final int responseCode = code;
            final Object response = result;
            final boolean succeeded = success;
            mainHandler.post(() -> {
                if (succeeded) {
                    listener.onSuccess(responseCode, response);
                } else {
                    listener.onFailure(responseCode, response);
                }
            });
        }).start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        // Decodes as UTF-8 whatever charset the server named.
        return out.toString("UTF-8");
    }
}
