/*
 * Extends an offer with install and reopen details read from the same JSON object: price, size,
 * whether the install was credited and when, the reopen day count, both amounts, the package and
 * the offer id. Numbers are kept as strings; a missing price, day count or amount reads "0", and
 * other missing strings read as empty.
 */
package com.lorvinia.rubicko.ar;

import com.lorvinia.rubicko.model.Offers;

import org.json.JSONObject;

/** An app-install offer: credited once the app is installed (CPI) and again when reopened after some days (CPR). */
public class ArOffers extends Offers {
    private String price;
    private String size;
    private boolean cpi_done;
    private String cpi_timestamp;
    private String cpr_days;
    private String cpr_amount;
    private String cpi_amount;
    private String packagename;
    private String offer_id;

    public ArOffers(JSONObject json) {
        super(json);
        price = json.optString("price", "0");
        size = json.optString("size");
        // optBoolean also accepts the strings "true" and "false"; a missing field reads false.
        cpi_done = json.optBoolean("cpi_done");
        cpi_timestamp = json.optString("cpi_timestamp");
        cpr_days = json.optString("cpr_days", "0");
        cpr_amount = json.optString("cpr_amount", "0");
        cpi_amount = json.optString("cpi_amount", "0");
        packagename = json.optString("package_name");
        offer_id = json.optString("offer_id");
    }

    public String getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public boolean is_cpi_done() {
        return cpi_done;
    }

    public String getCpi_timestamp() {
        return cpi_timestamp;
    }

    public String getCpr_days() {
        return cpr_days;
    }

    public String getCpr_amount() {
        return cpr_amount;
    }

    public String getCpi_amount() {
        return cpi_amount;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getOffer_id() {
        return offer_id;
    }
}
