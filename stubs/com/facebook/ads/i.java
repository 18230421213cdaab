// Stand-in for the Facebook Audience Network interstitial (com.facebook.ads.InterstitialAd).
// Loads never fill: the listener, if set, hears the error and isAdLoaded stays false.
package com.facebook.ads;

import android.content.Context;

public class i implements a_2 {
    private k listener;

    public i(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(k listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a() {
        if (listener != null) {
            listener.a(this, new c());
        }
    }

    /** isAdLoaded */
    public boolean b() {
        return false;
    }

    /** show: there is never a loaded ad to show. */
    public boolean c() {
        return false;
    }
}
