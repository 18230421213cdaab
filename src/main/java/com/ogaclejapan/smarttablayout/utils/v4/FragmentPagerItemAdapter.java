package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;
import android.support.v4.g.n;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class FragmentPagerItemAdapter extends r {

    /**
     * Weak references let a tracked fragment still be garbage collected.
     */
    private final n<WeakReference<Fragment>> fragments;
    private final FragmentPagerItems items;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.items = pages;
        this.fragments = new n<>(pages.size());
    }

    @Override
    public Fragment a(int position) {
        // A fresh fragment is built on each call, with the position written into its arguments.
        return getPagerItem(position).instantiate(items.getContext(), position);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        Object item = super.a(container, position);
        // Only Fragment results are recorded, keyed by position.
        if (item instanceof Fragment) {
            fragments.b(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.c(position);
        super.a(container, position, object);
    }

    @Override
    public int b() {
        return items.size();
    }

    @Override
    public CharSequence c(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float d(int position) {
        return super.d(position);
    }

    /**
     * Subclasses can override this to change how a position maps to an item.
     */
    protected FragmentPagerItem getPagerItem(int position) {
        return items.get(position);
    }

}
