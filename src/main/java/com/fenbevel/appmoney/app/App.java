/*
 * Application singleton that keeps the user's points total in memory and in step with the server
 * through one Volley queue, created on first use. On start it records itself as the instance,
 * tracks the resumed activity and fetches the total. Every later reply, from syncPoints or
 * updateRewardsPoints, goes through the same listener, which overwrites the total and asks the
 * front activity to rebuild its menu. The user is identified by the device's ANDROID_ID.
 */
package com.fenbevel.appmoney.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenbevel.appmoney.constants.Constants;
import com.fenbevel.appmoney.util.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class App extends Application {

    private static App mInstance;
    private RequestQueue mRequestQueue;
    private int points = 0;
    // the screen in front, whose menu title shows the points
    private Activity resumed;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because activities call getInstance and they only start after
        // Application.onCreate has run.
        mInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { resumed = activity; }
            // Cleared on pause, so a reply that arrives between screens refreshes no menu; the
            // next resumed activity draws the current total anyway.
            @Override public void onActivityPaused(Activity activity) { resumed = null; }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        syncPoints();
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    // the user id every call sends: this device's ANDROID_ID
    public String getId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getPoints() {
        return points;
    }

    // adds the points at once; the total in the server's reply then stands
    public void updateRewardsPoints(int points, String type) {
        this.points += points;
        Map<String, String> params = new HashMap<>();
        params.put("userid", getId());
        // Sends the amount added, not the new total; e.g. a 50-point reward on a total of 100
        // shows 150 at once and posts points=50.
        params.put("points", "" + points);
        params.put("type", type);
        addToRequestQueue(new CustomRequest(Request.Method.POST, Constants.METHOD_UPDATE_POINTS, params, pointsListener, errorListener));
    }

    public void syncPoints() {
        // A GET carries the id in the query string, so no params map is passed.
        addToRequestQueue(new CustomRequest(Request.Method.GET, Constants.METHOD_GET_POINTS + "?userid=" + getId(), null, pointsListener, errorListener));
    }

    private final Response.Listener<JSONObject> pointsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Keeps the current total when the reply has no usable points field, e.g. an error
            // object from the server.
            points = response.optInt("points", points);
            // invalidateOptionsMenu makes the front screen rebuild its menu, so its title picks up
            // the new total.
            if (resumed != null) resumed.invalidateOptionsMenu();
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged; the local add made in updateRewardsPoints stays in the
            // total.
            Log.d("msg", "Points : " + error);
        }
    };

    public <T> void addToRequestQueue(Request<T> req) {
        // Built from the application context on first use, so the queue is not tied to any
        // activity; every request shares it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
