/*
 * Names the Rubicko server URL, which a Java system property can replace, and the string keys for
 * the offer-tracking values.
 */
package com.lorvinia.rubicko;

public class Constants {
    /** The Rubicko server's API (setting rubicko.api). */
    public static final String API_URL = System.getProperty("rubicko.api", "http://offers.example/api/main.php");

    public static final String TRACKING_OFFER_PACKAGE_NAME = "tracking_offer_package_name";
    public static final String TRACKING_OFFER_ID = "tracking_offer_id";
    public static final String TRACKING_OFFER_NAME = "tracking_offer_name";
    public static final String CLICK_ID = "click_id";
    public static final String TRACKING_SUCCESS_RATE_DIALOG = "tracking_success_rate_dialog";
}
