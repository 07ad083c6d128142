// Plain stand-in for the Facebook ad SDK (ads are not rebuilt): it shows no ad, so an
// interstitial is never loaded and no listener is ever called.
package com.facebook.ads;

/** Why an ad failed. */
public class AdError {
}
