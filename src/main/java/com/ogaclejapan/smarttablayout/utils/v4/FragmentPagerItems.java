/*
 * Holds the FragmentPagerItem pages together with a Context, and offers a builder. with(context)
 * starts an empty list, add passes items to it in call order, and create returns that same list
 * rather than a copy.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import com.ogaclejapan.smarttablayout.utils.PagerItems;

public class FragmentPagerItems extends PagerItems<FragmentPagerItem> {

    public FragmentPagerItems(Context context) {
        super(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final FragmentPagerItems items;

        public Builder(Context context) {
            this.items = new FragmentPagerItems(context);
        }

        public Builder add(FragmentPagerItem item) {
            items.add(item);
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }

}
