// Stands in for com.ogaclejapan.smarttablayout.utils.PagerItems of SmartTabLayout's utils module,
// which no registry serves at 1.6.1: a list of pager pages that keeps the Context they are built with.
package com.ogaclejapan.smarttablayout.utils;

import android.content.Context;

import java.util.ArrayList;

public abstract class PagerItems<T extends PagerItem> extends ArrayList<T> {

    private final Context context;

    protected PagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
