package com.torrolia.regicomauto_990;

import android.view.View;

import com.torrolia.regicomauto_990.contents.Motoad;

import java.util.ArrayList;

/**
 * Row adapter for motorbike ads, using the shared list_row layout.
 */
public class MotoadAdapter extends ContentsAdapter<Motoad> {

	public MotoadAdapter(MainActivity a, ArrayList<Motoad> d) {
		super(a, d, R.layout.list_row);
	}

	void initView(Motoad item, View vi) {
		initView(item, vi, activity);
	}

	/**
	 * Fills a list_row view; HomeAdapter and BookmarksAdapter call it too.
	 */
	public static void initView(Motoad item, View vi, MainActivity activity) {
		initRow(vi, activity, item.getTitreAnnonce().toUpperCase(), R.id.price, item.getDisplayedPrix(), item.getImages());
	}
}
