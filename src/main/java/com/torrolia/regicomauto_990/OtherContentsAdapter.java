/*
 * List adapter for the overflow tabs. Each row inflates a fresh tab_view, rebinds the TabItem to
 * that view, lets the tab draw its default look, then recolours the title.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per tab that did not fit in the action bar, drawn like a tab: its icon and title.
 */
public class OtherContentsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TabItem> tabs;

	public OtherContentsAdapter(Context context, ArrayList<TabItem> tabs) {
		this.context = context;
		this.tabs = tabs;
	}

	public int getCount() {
		return tabs.size();
	}

	public Object getItem(int position) {
		return tabs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = LayoutInflater.from(context).inflate(R.layout.tab_view, null);
		TabItem tab = tabs.get(position);
		// setView has to come before initDefaultView so the tab draws into this row; the TabItem
		// keeps pointing at the row built most recently.
		tab.setView(vi);
		tab.initDefaultView();
		TextView title = (TextView) vi.findViewById(R.id.tabTextView);
		// The context is cast to MainActivity to read its colour map.
		title.setTextColor(Color.parseColor(((MainActivity) context).colors.get("spirhometitle")));
		return vi;
	}
}
