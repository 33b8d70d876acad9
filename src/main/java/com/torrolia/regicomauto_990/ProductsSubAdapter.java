/*
 * Lists plain type strings in the platform's simple_list_item_1 row and recolours each row's text
 * with the app's title colour.
 */
package com.torrolia.regicomauto_990;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per product type (or other type); the item is the type itself.
 */
public class ProductsSubAdapter extends ArrayAdapter<String> {

	private MainActivity activity;

	public ProductsSubAdapter(MainActivity a, ArrayList<String> types) {
		super(a, android.R.layout.simple_list_item_1, types);
		activity = a;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// That layout's root is a TextView, so the cast holds. The colour is set on every call
		// because the superclass may hand back a reused convertView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		return row;
	}
}
