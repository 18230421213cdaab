// Stand-in for the AdMob ad listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class a_2 {
    /** onAdClosed */
    public void c() {
    }
}
