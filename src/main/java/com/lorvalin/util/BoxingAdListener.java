/*
 * Implements AdListener with four ad callbacks that each only write a log line under one tag, so
 * subclasses can override just the ones they handle.
 */
package com.lorvalin.util;

import android.util.Log;

import com.google.ads.AdListener;
import com.google.ads.AdView;

public abstract class BoxingAdListener implements AdListener {
    private static final String TAG = "BoxingAdListener";

    public void onFailedToReceiveAd(AdView adView) {
        Log.e(TAG, "onFailedToReceiveAd");
    }

    public void onFailedToReceiveRefreshedAd(AdView adView) {
        Log.e(TAG, "onFailedToReceiveRefreshedAd");
    }

    /**
     * Success callbacks also log through Log.e, at error level.
     */
    public void onReceiveAd(AdView adView) {
        Log.e(TAG, "onReceiveAd");
    }

    public void onReceiveRefreshedAd(AdView adView) {
        Log.e(TAG, "onReceiveRefreshedAd");
    }

}
