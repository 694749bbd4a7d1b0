package com.privinex.sdk.rest.model;

import org.json.JSONObject;

/**
 * One offer of the user's history. An open (not yet credited) offer carries a click id.
 */
public class Transaction {

    public String offerName;
    public String offerId;
    public String clickId;
    /** yyyy-MM-dd'T'HH:mm:ssZ */
    public String timestamp;
    public String currencyAdjustment;
    /** Hours since the offer was taken. */
    public int hours;
    private String description;

    public Transaction(JSONObject json) {
        offerName = json.optString("offer_name");
        offerId = json.optString("offer_id");
        clickId = json.optString("click_id");
        timestamp = json.optString("timestamp");
        currencyAdjustment = json.optString("currency_adjustment");
        hours = json.optInt("hours");
        description = json.optString("description");
    }

    public String getDescription() {
        return description;
    }

    public String getOfferName() {
        return offerName;
    }
}
