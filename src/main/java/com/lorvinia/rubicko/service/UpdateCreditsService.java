/*
 * Reports a completed offer to a server. onStartCommand collects device details, the stored click
 * and offer data and an encrypted source token into the shared requestParams map, then starts
 * CountryLookupTask. On a background thread the task tries three IP location lookups in turn, and
 * whichever succeeds adds country, state and city to the same map. Back on the main thread it
 * waits three seconds, then posts the map as JSON to the URL stored under "tag_ar_ob_key". A
 * "success" value of 0 clears the tracked offer id, and the service stops itself after any
 * response, any error, or a missing URL.
 */
package com.lorvinia.rubicko.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvinia.kalpsutils.Encryption;
import com.lorvinia.kalpsutils.Logger;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.kalpsutils.UsefullUtils;
import com.lorvinia.rubicko.Constants;
import com.lorvinia.rubicko.VolleyWrappers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateCreditsService extends Service {

    /**
     * Created in onStartCommand and used both by the blocking lookups and by the final queued
     * POST.
     */
    VolleyWrappers volleyWrappers;
    MyPreferences preferences;
    private Encryption encryption;
    private String successValue;
    private String model;
    private String deviceImei;
    private String encryptedSource;
    private String brand;
    private String androidId;
    private String osVersion;
    /**
     * Stays null when no start intent has carried an "offer_type" extra, and is then put into
     * requestParams as null.
     */
    private String offerType;
    /**
     * Hold the latest lookup results. The empty defaults remain if every lookup fails before
     * assigning them.
     */
    private String countryCode = "";
    private String city = "";
    private String regionName = "";

    /**
     * Filled in onStartCommand, extended by the lookups on a background thread, then read in
     * sendOfferCompletion on the main thread. Further starts of the same running instance
     * overwrite keys in this single map.
     */
    private Map<String, String> requestParams = new HashMap<>();

    public UpdateCreditsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        encryption = new Encryption();
        volleyWrappers = new VolleyWrappers(getApplicationContext());
        preferences = MyPreferences.getInstance(getApplicationContext());

        // Keeps the previous offerType when the intent is null or lacks the extra.
        if (intent != null && intent.getStringExtra("offer_type") != null)
            offerType = intent.getStringExtra("offer_type");

        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        androidId = getDeviceUniqueID(getApplicationContext());
        deviceImei = UsefullUtils.getImeiNum(getApplicationContext());

        // The token is the Android ID and the tracked offer id joined by "#", then encrypted and
        // hex-encoded. If encryption fails, encryptValue returns null, so "source" is null.
        encryptedSource = encryptValue(androidId + "#" + preferences.getString(Constants.TRACKING_OFFER_ID, ""));

        requestParams.put("source", encryptedSource);
        requestParams.put("id", preferences.getString(Constants.CLICK_ID, ""));
        requestParams.put("offer_id", preferences.getString(Constants.TRACKING_OFFER_ID, ""));
        requestParams.put("offer_name", preferences.getString(Constants.TRACKING_OFFER_NAME, ""));
        requestParams.put("imei", deviceImei);
        requestParams.put("brand", brand);
        requestParams.put("model", model);
        requestParams.put("offer_type", offerType);
        requestParams.put("os_version", osVersion);
        requestParams.put("android_id", androidId);
        // Records the start time, which is at least 3000 ms before the request is actually queued.
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Uses "rubicko" when no "ak" preference is stored.
        requestParams.put("app_name", preferences.getString("ak", "rubicko"));


        //get CUrrent Location info
        new CountryLookupTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    public String getDeviceUniqueID(Context context) {
        String device_unique_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return device_unique_id;
    }

    private void fetchCountryFromIpApi() throws Exception {
        // A system property can override the endpoint. If the request fails or any key is missing,
        // an exception is thrown before the map is written, and lookupCountry moves on to the next
        // source.
        JSONObject jsonObject = volleyWrappers.synchronousRequest(System.getProperty("rubicko.country.ipapi", "http://ip-api.com/json"), "c1");
        Logger.logVerbose("UpdateCreditsService", "jsonString : " + jsonObject.toString());
        this.countryCode = jsonObject.getString("countryCode");
        this.regionName = jsonObject.getString("regionName");
        city = jsonObject.getString("city");

        requestParams.put("country", countryCode);
        requestParams.put("state", regionName);
        requestParams.put("city", city);

    }

    private void fetchCountryFromIpInfo() throws Exception {
        JSONObject jsonObject = volleyWrappers.synchronousRequest(System.getProperty("rubicko.country.ipinfo", "http://ipinfo.io/json"), "c2");
        Logger.logVerbose("UpdateCreditsService", "jsonString : " + jsonObject.toString());

        // Same steps as the first source, but this response names the fields "country" and
        // "region".
        this.countryCode = jsonObject.getString("country");
        this.regionName = jsonObject.getString("region");
        city = jsonObject.getString("city");

        requestParams.put("country", countryCode);
        requestParams.put("state", regionName);
        requestParams.put("city", city);

    }


    private void fetchCountryFromFreeGeoIp() throws Exception {
        JSONObject jsonObject = volleyWrappers.synchronousRequest(System.getProperty("rubicko.country.geoip", "http://freegeoip.net/json/"), "c3");
        Logger.logVerbose("UpdateCreditsService","jsonString : " + jsonObject.toString());
        // Third and last source, with the keys "country_code" and "region_name". If it fails too,
        // the map has no location entries.
        countryCode = jsonObject.getString("country_code");
        regionName = jsonObject.getString("region_name");
        city = jsonObject.getString("city");

        requestParams.put("country", countryCode);
        requestParams.put("state", regionName);
        requestParams.put("city", city);

    }


    private void sendOfferCompletion() {
        // With no stored URL nothing is sent and the service stops immediately.
        final String offerCompletionUrl = preferences.getString("tag_ar_ob_key", null);
        Logger.logDebug("alex", "volley url : " + offerCompletionUrl);
        Logger.logDebug("alex", "map source  : " + requestParams.get("source"));

        if(offerCompletionUrl !=null) {

            // requestParams is converted into the JSON body here, so later changes to the map do
            // not reach this request.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, offerCompletionUrl, new JSONObject(requestParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        try {
                            successValue = jsonObject.getString("success");
                            // "success" is read as a string, and "0" marks an accepted completion.
                            // A non-numeric value throws, the catch below handles it, and nothing
                            // is cleared. Once the offer id is cleared, InstallReceiver no longer
                            // starts this service for later installs.
                            if (Integer.valueOf(successValue) == 0) {
                                preferences.savePref(Constants.TRACKING_SUCCESS_RATE_DIALOG, true);
                                // clear tracked offerId
                                preferences.savePref(Constants.TRACKING_OFFER_ID, "");

                                Toast.makeText(getApplicationContext(), "Boom ! You got your credits", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger.logDebug("alex", "success value : " + e.getLocalizedMessage());
                        }

                    }
                    // Any non-error response stops the service, whether or not credit was granted.
                    stopSelf();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Logger.logDebug("alex", "volley error : " + volleyError.getLocalizedMessage());
                    stopSelf();

                }
            });

            // Queued on VolleyWrappers' queue under the "updatstats" tag and sent asynchronously.
            volleyWrappers.addToRequestQueue(jsonObjectRequest, "updatstats");
        } else {
            stopSelf();
        }
    }

    private String encryptValue(String valueToEncrypt) {
        String encryptedValue = null;
        try {
            // Hex-encodes the encrypted bytes so they can travel as a JSON string value.
            encryptedValue = Encryption.bytesToHex(encryption.encrypt(valueToEncrypt));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("encryptData", "encryptData exception :" + e.getLocalizedMessage());
        }
        return encryptedValue;
    }

    /**
     * doInBackground runs the lookup chain, and onPostExecute hands the result to
     * onCountryResolved on the main thread.
     */
    class CountryLookupTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return lookupCountry(params);
        }

        @Override
        protected void onPostExecute(String countryCode) {
            onCountryResolved(countryCode);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Each fallback runs only when the previous lookup threw. The params argument is ignored.
         */
        protected String lookupCountry(String... params) {
            try {
                fetchCountryFromIpApi();
            } catch (Exception e) {
                Logger.logVerbose("UpdateCreditsService","Country Exception 1 : " + e.getLocalizedMessage());
                e.printStackTrace();
                try {
                    fetchCountryFromIpInfo();
                } catch (Exception e1) {
                    Logger.logVerbose("UpdateCreditsService","Country Exception 2 : " + e1.getLocalizedMessage());
                    e.printStackTrace();
                    try {
                        fetchCountryFromFreeGeoIp();
                    } catch (Exception e2) {
                        Logger.logVerbose("UpdateCreditsService","Country Exception 3 : " + e2.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }

            // Returns the countryCode field: "" if every lookup failed early, otherwise the value
            // from the last source that assigned it.
            return countryCode;
        }

        protected void onCountryResolved(String result) {
            super.onPostExecute(result);
            Log.i("alex", " country result  ::: " + countryCode);
            // The Handler attaches to the main looper because onPostExecute runs there, so
            // sendOfferCompletion runs on the main thread 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendOfferCompletion();
                }
            }, 3000);
        }

    }
}
