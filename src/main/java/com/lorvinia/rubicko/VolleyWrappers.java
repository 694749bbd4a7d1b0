/*
 * Wraps one Volley queue per instance and tags each request so that a group can be cancelled
 * together; it also offers a blocking JSON GET built on a request future.
 */
package com.lorvinia.rubicko;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VolleyWrappers {
    private final RequestQueue requestQueue;

    public VolleyWrappers(Context context) {
        // The application context keeps the queue from holding on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void addToRequestQueue(Request request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /** GETs the url and waits for its JSON reply; call it off the main thread (the reply is delivered there). */
    public JSONObject synchronousRequest(String url, String tag) throws Exception {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, future, future), tag);
        // Waits at most 30 seconds; a timeout throws TimeoutException, and a failed request
        // reaches the caller as an ExecutionException.
        return future.get(30, TimeUnit.SECONDS);
    }

    public void cancelAll(String tag) {
        requestQueue.cancelAll(tag);
    }
}
