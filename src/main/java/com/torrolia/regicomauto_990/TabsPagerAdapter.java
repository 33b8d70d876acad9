/*
 * Supplies the pager's pages. Page 0 is a new HomeSectionFragment, pages 1 to 3 come from the
 * TabItem at the same index, and later positions get OtherSectionFragment. The page count is read
 * from tabs, so setTabs must be called before the pager asks for pages.
 */
package com.torrolia.regicomauto_990;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.torrolia.regicomauto_990.fragments.HomeSectionFragment;
import com.torrolia.regicomauto_990.fragments.OtherSectionFragment;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	
	ArrayList<TabItem> tabs;

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTabs(ArrayList<TabItem> items) {
		tabs = items;
	}

	@Override
	public Fragment getItem(int position) {

		Log.i("SWITCH ID",String.valueOf(position));

		Fragment fragment;

		// Position 0 is always home and positions 1–3 come from tabs; getCount keeps positions
		// within the tabs.
		switch(position) {
		case 0:
			fragment = new HomeSectionFragment();
			break;
		case 1:
		case 2:
		case 3:

			// The index equals the position, so this method never asks tabs[0] for a fragment.
			TabItem tab = tabs.get(position);
			fragment = tab.getFragment();

			break;
		default:

			fragment = new OtherSectionFragment();

		}

		return fragment;
	}

	@Override
	public int getCount() {
		// One page per tab. Positions past 3 get OtherSectionFragment.
		return tabs.size();
	}

	public int getTabCount(){
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are one-based: position 0 gives "Section 1".
		return "Section " + (position + 1);
	}

}
