/*
 * Each position maps to the fragment at the same index of the given list. FragmentPagerAdapter
 * keeps created fragments in the FragmentManager and calls getItem only for positions it has not
 * created yet.
 */
package com.jalreto.zto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments.
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
