/*
 * Describes one pager page as a title, a width and a Fragment class name with arguments, and
 * builds that Fragment when asked. The of factories store the class by its name, and the shorter
 * one fixes the width at 1.0f. instantiate writes the page position into the stored arguments,
 * then has Fragment.instantiate create the named class with them.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.PagerItem;

public class FragmentPagerItem extends PagerItem {

    private final String className;
    private final Bundle arguments;

    protected FragmentPagerItem(CharSequence title, float width, String className, Bundle args) {
        super(title, width);
        this.className = className;
        this.arguments = args;
    }

    public static FragmentPagerItem of(CharSequence title, float width,
                                       Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, width, clazz.getName(), args);
    }

    public static FragmentPagerItem of(CharSequence title,
                                       Class<? extends Fragment> clazz, Bundle args) {
        return of(title, 1.0f, clazz, args);
    }

    static void putPosition(Bundle bundle, int position) {
        bundle.putInt("FragmentPagerItem:Position", position);
    }

    public Fragment instantiate(Context context, int position) {
        // The position is written into the stored Bundle itself, so args must be non-null, and
        // each call overwrites the value left by the previous one.
        putPosition(arguments, position);
        return Fragment.instantiate(context, className, arguments);
    }

}
