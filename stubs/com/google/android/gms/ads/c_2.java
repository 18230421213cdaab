// Stand-in for the AdMob ad request (com.google.android.gms.ads.AdRequest) and its Builder (a_2).
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
