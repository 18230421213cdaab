// Stand-in for the Facebook Audience Network Ad interface (com.facebook.ads.Ad).
package com.facebook.ads;

public interface a_2 {
}
