// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView). It never fills, so it
// stays an empty view and the screen looks as when no ad is available.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad server behind this stand-in, so nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
