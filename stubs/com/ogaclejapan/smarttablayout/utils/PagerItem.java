// Stands in for com.ogaclejapan.smarttablayout.utils.PagerItem of SmartTabLayout's utils module,
// which no registry serves at 1.6.1: a titled pager page with its width. Only what this project's
// utils.v4 classes use.
package com.ogaclejapan.smarttablayout.utils;

public abstract class PagerItem {

    private final CharSequence title;
    private final float width;

    /**
     * The width is the page's share of the pager's width, as FragmentPagerItemAdapter reports it.
     */
    protected PagerItem(CharSequence title, float width) {
        this.title = title;
        this.width = width;
    }

    public CharSequence getTitle() {
        return title;
    }

    public float getWidth() {
        return width;
    }
}
