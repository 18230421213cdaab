// Stand-in for the AdMob interstitial (com.google.android.gms.ads.InterstitialAd). Requests never
// fill: isLoaded stays false, so callers go on as when no ad is available.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Never called back, since no ad is ever shown. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad ever arrives. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
