// Plain stand-in for the Facebook ad SDK (ads are not rebuilt): it shows no ad, so an
// interstitial is never loaded and no listener is ever called.
package com.facebook.ads;

/** Told about a full-screen ad's life. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
