package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.utils.Log;

/**
 * Stand-in for the Appodeal ads SDK: accepts every call and does nothing. No ad ever loads, so
 * isLoaded is always false and show displays nothing.
 */
public class Appodeal {

    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;

    private Appodeal() {
    }

    public static void initialize(Activity activity, String appKey, int adTypes,
            boolean hasConsent) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void setBannerViewId(int viewId) {
    }

    public static void setLogLevel(Log.LogLevel level) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /**
     * Returns whether an ad was shown, which is never.
     */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
