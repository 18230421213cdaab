// Stand-in for the Facebook Audience Network banner view (com.facebook.ads.AdView). It never
// fills, so it stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout implements a_2 {

    public g(Context context, String placementId, f size) {
        super(context);
    }

    /** loadAd: nothing arrives. */
    public void a() {
    }
}
