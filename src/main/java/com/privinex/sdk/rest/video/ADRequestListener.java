package com.privinex.sdk.rest.video;

/**
 * Hears the reply of an {@link com.privinex.sdk.rest.AdscendAPI} call, on the main thread.
 */
public interface ADRequestListener {

    void onSuccess(int responseCode, Object responseObject);

    void onFailure(int responseCode, Object message);
}
