// Plain stand-in for the Chartboost ad SDK's location names.
package com.chartboost.sdk;

public class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";
}
