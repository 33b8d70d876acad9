package com.torrolia.regicomauto_990;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Splits the parsed tabs, in the configuration's order, between the action bar and the "other"
 * list. The bar shows the first four tabs (the first one stands for the home page); when there are
 * more, a fifth "Plus" tab opens the list of the remaining ones.
 */
public class OrderedTabList {

	private static final int BAR_TABS = 4;

	private ArrayList<TabItem> tabs = new ArrayList<TabItem>();
	private ArrayList<TabItem> otherTabs = new ArrayList<TabItem>();

	public OrderedTabList(ArrayList<TabItem> parsedTabs, LayoutInflater inflater) {
		for (int i = 0; i < parsedTabs.size(); i++) {
			if (i < BAR_TABS) {
				tabs.add(parsedTabs.get(i));
			} else {
				otherTabs.add(parsedTabs.get(i));
			}
		}
		if (otherTabs.size() > 0) {
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.tab_view, null);
			tabs.add(new TabItem("Plus,other,/images/download/0", view));
		}
	}

	public ArrayList<TabItem> getTabs() {
		return tabs;
	}

	public ArrayList<TabItem> getOtherTabs() {
		return otherTabs;
	}
}
