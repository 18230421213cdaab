/*
 * Feeds FragmentPagerItems to a ViewPager through FragmentPagerAdapter. Count, titles and widths
 * are read straight from the item list, and getItem builds a new Fragment for a position when the
 * base class asks for one. Beside that, it keeps a position-keyed table of weak references to the
 * fragments that instantiateItem hands out, and drops a position's entry in destroyItem. Because
 * the references are weak, the table never keeps a fragment alive.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final SparseArrayCompat<WeakReference<Fragment>> fragments;
    private final FragmentPagerItems items;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.items = pages;
        // Initial capacity matches the page count, one slot per position.
        this.fragments = new SparseArrayCompat<>(pages.size());
    }

    @Override
    public Fragment getItem(int position) {
        return getPagerItem(position).instantiate(items.getContext(), position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment that the FragmentManager already holds instead of
        // calling getItem, so recording the entry here covers both new and restored fragments.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return getPagerItem(position).getWidth();
    }

    protected FragmentPagerItem getPagerItem(int position) {
        return items.get(position);
    }

}
