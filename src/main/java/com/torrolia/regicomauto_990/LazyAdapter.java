package com.torrolia.regicomauto_990;

import android.view.View;

import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;

/**
 * Row adapter for property ads, using the shared list_row layout.
 */
public class LazyAdapter extends ContentsAdapter<Immoad> {

	public LazyAdapter(MainActivity a, ArrayList<Immoad> d) {
		super(a, d, R.layout.list_row);
	}

	void initView(Immoad item, View vi) {
		initView(item, vi, activity);
	}

	/**
	 * Fills a list_row view; HomeAdapter and BookmarksAdapter call it too.
	 */
	public static void initView(Immoad item, View vi, MainActivity activity) {
		initRow(vi, activity, item.getTitreAnnonce().toUpperCase(), R.id.price, item.getDisplayedPrix(), item.getImages());
	}
}
