/*
 * Serves fragments and titles from fields that a subclass fills, and only a subclass can create
 * it. The page count comes from titles, so fragments needs at least as many entries as titles.
 * Returning POSITION_NONE makes notifyDataSetChanged recreate every page.
 */
package com.melrifen.app.business.groupbuy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SeckillFragmentAdapter extends FragmentStatePagerAdapter {
	protected String[] titles;
	protected ArrayList<Fragment> fragments;

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		return titles[pos];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	protected SeckillFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

}
