/*
 * Serves a fixed array of fragments to a ViewPager and lets one page's fragment be replaced at
 * runtime. replaceFragment stores the new fragment, remembers the old one and the position, and
 * calls notifyDataSetChanged. getItemPosition then reports the old fragment as POSITION_NONE once,
 * and instantiateItem, seeing the pending position, swaps the fragment cached in the
 * FragmentManager for the new one under the same tag.
 */
package com.peltalor.modelbean.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public class TabPagerAdapter extends FragmentPagerAdapter
{
	FragmentManager fragmentManager;
	Fragment[] fragments;
	Fragment removedFragment;
	int count;
	
	/**
	 * -1 means no replacement is waiting.
	 */
	int pendingPosition = -1;
	
	public TabPagerAdapter(FragmentManager supportFragmentManager, Fragment[] fragments)
	{
		super(supportFragmentManager);
		this.fragmentManager = supportFragmentManager;
		this.fragments = fragments;
		this.count = this.fragments.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class reuses a fragment it finds by tag in the FragmentManager, so without the
		// swap below the old fragment would come back for this position.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (position == pendingPosition) {
			pendingPosition = -1;
			// Swap the cached fragment for the replacement under the same tag
			String tag = fragment.getTag();
			FragmentTransaction xFragmentTransaction = fragmentManager.beginTransaction();
			xFragmentTransaction.remove(fragment);
			
			fragment = fragments[position];
			// The new fragment starts hidden from the menu and the user, as the base class does
			// for pages that are not current; setPrimaryItem turns these on for the page that
			// becomes current.
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
			
			xFragmentTransaction.add(container.getId(), fragment, tag);
			xFragmentTransaction.attach(fragment);			
			xFragmentTransaction.commit();
		}
		return fragment;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments[position];
	}

	@Override
	public int getItemPosition(Object object)
	{
		// This is a one-time match: the field is cleared so only the first check reports
		// POSITION_NONE, and every other fragment keeps its place.
		if (object == removedFragment) {
			removedFragment = null;
			return PagerAdapter.POSITION_NONE;
		}
		return PagerAdapter.POSITION_UNCHANGED;
	}
	
	@Override
	public int getCount()
	{
		return count;
	}
	
	public void replaceFragment(int position, Fragment fragment) {
		pendingPosition = position;
		removedFragment = fragments[position];
		fragments[position] = fragment;
		notifyDataSetChanged();
	}
}
