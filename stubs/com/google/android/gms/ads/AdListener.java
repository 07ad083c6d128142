// Plain stand-in for the Google ad SDK (ads are not rebuilt): it shows no ad. A request carries
// nothing, an interstitial is never loaded (isLoaded() is false) and the native view stays empty.
package com.google.android.gms.ads;

/** Told about an ad's loading; the stand-in never calls it, as no ad ever loads. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
