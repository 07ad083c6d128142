// Plain stand-in for the Google ad SDK (ads are not rebuilt): it shows no ad. A request carries
// nothing, an interstitial is never loaded (isLoaded() is false) and the native view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The ad view a layout inflates; it stays empty. */
public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
