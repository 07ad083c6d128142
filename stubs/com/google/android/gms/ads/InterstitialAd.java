// Plain stand-in for the Google ad SDK (ads are not rebuilt): it shows no ad. A request carries
// nothing, an interstitial is never loaded (isLoaded() is false) and the native view stays empty.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so show() is never reached by callers that check isLoaded(). */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
