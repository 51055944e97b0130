package com.appodeal.ads;

/**
 * Stand-in for the Appodeal SDK's interstitial callbacks. The stand-in SDK never calls them.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
