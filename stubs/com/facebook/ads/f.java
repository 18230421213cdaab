// Stand-in for the Facebook Audience Network banner size (com.facebook.ads.AdSize).
package com.facebook.ads;

public class f {
    /** BANNER_HEIGHT_50 */
    public static final f a = new f();
}
