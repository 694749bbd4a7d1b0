/*
 * Watches package broadcasts to detect that a tracked install offer has been completed. A
 * package-added broadcast with a stored tracked offer id starts UpdateCreditsService with offer
 * type "cpi", but only when it is a fresh install and the package matches the stored package name.
 * Without a tracked offer id, the receiver only looks up and logs the new app's label. The install
 * action is only logged.
 */
package com.lorvinia.rubicko.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvinia.kalpsutils.Logger;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.Constants;
import com.lorvinia.rubicko.model.OffersType;
import com.lorvinia.rubicko.service.UpdateCreditsService;

/**
 * Android BroadcastReceiver that will listen for android.intent.action.PACKAGE_INSTALL and extract the data
 */

public class InstallReceiver extends BroadcastReceiver {
    /**
     * Refreshed on each onReceive before isTrackedPackage reads it.
     */
    MyPreferences preferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        String installMessage = null;
        preferences=MyPreferences.getInstance(context);
        String logTag = "alex";
        Logger.logVerbose(logTag,"InstallReceiver onReceive  : "+intent.getAction());

        // True when the added broadcast comes from updating an app that was already installed.
        // Such updates are not counted as a completed install.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
            Logger.logVerbose(logTag,"application install ");
            installMessage = "PACKAGE_INSTALL: " + intent.getData().toString();
        }else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            Logger.logVerbose(logTag,"Expected package name  : "+preferences.getString(Constants.TRACKING_OFFER_PACKAGE_NAME, ""));
            Logger.logVerbose(logTag,"InstallReceiver package name  : "+intent.getData().getSchemeSpecificPart());
            // A non-empty TRACKING_OFFER_ID means an offer is awaiting completion.
            // UpdateCreditsService clears it after the server accepts the report.
            if (!preferences.getString(Constants.TRACKING_OFFER_ID, "").isEmpty()) {
                if (!replacing && isTrackedPackage(context,intent.getData().getSchemeSpecificPart())){
                    Logger.logVerbose(logTag,"Offer Completed : Start tracking ");
                    Intent serviceIntent = new Intent(context, UpdateCreditsService.class);
                    // The service copies this extra into the offer_type request field.
                    serviceIntent.putExtra("offer_type",OffersType.CPI.getValue());
                    context.startService(serviceIntent);
                }
            }else {
                //get application name
                PackageManager packageManager =context.getPackageManager();
                Logger.logVerbose(logTag,"InstallReceiver package name  : "+intent.getData().getSchemeSpecificPart());
                String appName=null;
                try {
                    // The scheme-specific part of a package URI is the package name. If
                    // NameNotFoundException is thrown, appName stays null.
                    appName = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(intent.getData().getSchemeSpecificPart(),PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Logger.logVerbose(logTag,"InstallReceiver appname  : "+appName);

            }
        }


    }
    private boolean isTrackedPackage(Context context, String packageName) {
        // Case-insensitive comparison against the stored package name. When nothing is stored, the
        // empty default does not match a real package name.
        return packageName.equalsIgnoreCase(preferences.getString(Constants.TRACKING_OFFER_PACKAGE_NAME,""));
    }
}
