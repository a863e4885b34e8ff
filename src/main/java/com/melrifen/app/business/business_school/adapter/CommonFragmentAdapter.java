/*
 * Pages a fixed list of fragments, titling each page from a parallel array.
 */
package com.melrifen.app.business.business_school.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrifen.app.business.business_school.BusinessSchoolFragment;

import java.util.List;

public class CommonFragmentAdapter extends FragmentStatePagerAdapter {

    private List<BusinessSchoolFragment> fragments;
    private String[] titles = null;

    public CommonFragmentAdapter(FragmentManager fm, List<BusinessSchoolFragment> fragments, String[] titles) {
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
        // The page count comes from the titles array, so fragments must hold at least that many
        // entries, or getItem throws an IndexOutOfBoundsException.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
