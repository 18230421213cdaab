/*
 * Wraps an Android Bundle for chained putString calls. The public constructor starts from an empty
 * Bundle, and get returns that same instance, not a copy.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.os.Bundle;

public class Bundler {

    private final Bundle bundle;

    public Bundler() {
        this(null);
    }

    private Bundler(Bundle bundle) {
        this.bundle = (bundle == null) ? new Bundle() : new Bundle(bundle);
    }

    public Bundle get() {
        return bundle;
    }

    public Bundler putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

}
