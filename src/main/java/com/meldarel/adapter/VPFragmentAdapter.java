/*
 * Gives a ViewPager a fixed list of fragments. The page count follows that list, and each page's
 * tab title is read from the array at the same index.
 */
package com.meldarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their tab titles (titles[i] belongs to fragments.get(i)).
 */
public class VPFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public VPFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the fragment list; otherwise asking for the title of
        // a later page throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
