/*
 * Reads one offer's fields from a JSON object, with empty strings for missing text and 0 for a
 * missing payout; the class implements Serializable, so an offer can be written out whole.
 */
package com.lorvinia.rubicko.model;

import org.json.JSONObject;

import java.io.Serializable;

/** An offer of the wall, read from the server's JSON. */
public class Offers implements Serializable {
    private OffersType offersType;
    private Float payout;
    private String offerName;
    private String icon;
    private String offerDescription;
    private String installDescription;
    private String tl;

    public Offers(JSONObject json) {
        // A missing type passes the empty string to fromString.
        offersType = OffersType.fromString(json.optString("type"));
        // optDouble also parses numeric strings; a missing or unreadable payout becomes 0, then
        // narrowed to float.
        payout = (float) json.optDouble("payout", 0);
        offerName = json.optString("name");
        icon = json.optString("icon");
        offerDescription = json.optString("description");
        installDescription = json.optString("install_description");
        tl = json.optString("tl");
    }

    public OffersType getOffersType() {
        return offersType;
    }

    public Float getPayout() {
        return payout;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getInstallDescription() {
        return installDescription;
    }

    public String getTl() {
        return tl;
    }
}
