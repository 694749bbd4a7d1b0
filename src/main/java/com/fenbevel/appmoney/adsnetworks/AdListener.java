/*
 * Callback type declaring one no-argument method, onComplete, for implementers.
 */
package com.fenbevel.appmoney.adsnetworks;

public interface AdListener {
    public void onComplete();
}
