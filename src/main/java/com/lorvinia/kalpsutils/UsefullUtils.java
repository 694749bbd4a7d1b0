/*
 * Reads device details for the SDK: a non-loopback IPv4 address, the IMEI and whether a network is
 * connected. The two lookups that can fail return an empty string instead of throwing.
 */
package com.lorvinia.kalpsutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class UsefullUtils {

    /** The first IPv4 address of the device that is not a loopback one, "" when it has none. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are tried in the order the system lists them; the
            // first match wins, whichever interface it is on.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are not loopback ones.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The error is only logged; the method then falls through to the empty result.
            Logger.logDebug("UsefullUtils", "ip : " + e.getLocalizedMessage());
        }
        return "";
    }

    /** The device's IMEI, "" when the system does not give it out. */
    public static String getImeiNum(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it the call throws a
            // SecurityException, caught below.
            String imei = telephonyManager.getDeviceId();
            // Devices without telephony can return null, which is mapped to the empty string.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The same test as AppUtils.isOnline in the app package.
        return networkInfo != null && networkInfo.isConnected();
    }
}
