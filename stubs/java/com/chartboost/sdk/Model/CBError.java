// Plain stand-in for the Chartboost ad SDK's error types.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
