// Plain stand-in for the Google ad SDK (ads are not rebuilt): it shows no ad. A request carries
// nothing, an interstitial is never loaded (isLoaded() is false) and the native view stays empty.
package com.google.android.gms.ads;

/** An ad request; the stand-in keeps nothing of it. */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
