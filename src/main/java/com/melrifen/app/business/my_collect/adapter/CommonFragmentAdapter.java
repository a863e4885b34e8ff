/*
 * Feeds a pager with fragments and tab titles that are paired by position. The constructor stores
 * the caller's list and array by reference, so later changes the caller makes to either one show
 * through here.
 */
package com.melrifen.app.business.my_collect.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrifen.app.base.fragment.BaseLazyFragment;
import com.melrifen.app.business.my_collect.BaseScrollFragment;

import java.util.ArrayList;

public class CommonFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseScrollFragment> fragments;

    private String[] titles;

    public CommonFragmentAdapter(FragmentManager fm, ArrayList<BaseScrollFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * The list holds BaseScrollFragment and returns it as BaseLazyFragment, which compiles only
     * because the former descends from the latter.
     */
    public BaseLazyFragment getFragment(int idx) {
        return fragments.get(idx);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, not from the list, so both must have the same length;
        // if titles is longer, getItem throws IndexOutOfBoundsException for the extra positions.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
