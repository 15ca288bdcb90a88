/*
 * Supplies a ViewPager with a fixed list of fragments, returning the same instance for each
 * position every time.
 */
package com.elnenix.protune.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pages, one fragment each.
 */
public class BottomAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public BottomAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied, so changing it changes what the pager gets.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
