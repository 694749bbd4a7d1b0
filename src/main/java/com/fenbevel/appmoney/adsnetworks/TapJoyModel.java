/*
 * Holds the Activity passed at construction, alongside Tapjoy placement references and a
 * currency-earned flag that starts false.
 */
package com.fenbevel.appmoney.adsnetworks;

import android.app.Activity;

import com.tapjoy.TJPlacement;

public class TapJoyModel {

    private TJPlacement directPlayPlacement;
    private TJPlacement examplePlacement;
    private TJPlacement offerwallPlacement;
    private boolean earnedCurrency = false;
    Activity activity;
    public TapJoyModel(Activity activity) {
        this.activity = activity;
    }
}
