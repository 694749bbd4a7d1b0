/*
 * Receives the completed-offers result: success gets a list of string maps, one per offer, and
 * failure gets the error object passed on unchanged.
 */
package com.privinex.sdk.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hears the result of {@link com.privinex.sdk.ui.PriviNexWrapper#getCompletedTransactions}.
 */
public interface CompletedOfferRequestListener {

    void onSuccess(ArrayList<Map<String, String>> completedOffers);

    void onFailure(Object o);
}
