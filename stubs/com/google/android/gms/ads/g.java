// Stand-in for the AdMob interstitial (com.google.android.gms.ads.InterstitialAd). Requests never
// fill: isLoaded stays false, so callers go on as when no ad is available.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private String adUnitId;
    private a_2 listener;

    public g(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener: never called back, since no ad is ever shown. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd: no ad ever arrives. */
    public void a(c_2 request) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show: there is never a loaded ad to show. */
    public void b() {
    }
}
