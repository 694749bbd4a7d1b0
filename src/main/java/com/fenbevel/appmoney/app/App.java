package com.fenbevel.appmoney.app;

import android.app.Application;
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

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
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
        params.put("points", "" + points);
        params.put("type", type);
        addToRequestQueue(new CustomRequest(Request.Method.POST, Constants.METHOD_UPDATE_POINTS, params, pointsListener, errorListener));
    }

    public void syncPoints() {
        addToRequestQueue(new CustomRequest(Request.Method.GET, Constants.METHOD_GET_POINTS + "?userid=" + getId(), null, pointsListener, errorListener));
    }

    private final Response.Listener<JSONObject> pointsListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            points = response.optInt("points", points);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("msg", "Points : " + error);
        }
    };

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
