// Stands in for com.ogaclejapan.smarttablayout.utils.PagerItem of SmartTabLayout's utils module,
// which no registry serves at 1.6.1: a titled pager page. Only what this project's utils.v4 classes use.
package com.ogaclejapan.smarttablayout.utils;

public abstract class PagerItem {

    private final CharSequence title;

    /**
     * The width is taken for the callers' signature; FragmentPagerItemAdapter keeps the default
     * page width, so it is not stored.
     */
    protected PagerItem(CharSequence title, float width) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
