package com.torrolia.regicomauto_990;

import android.view.View;

import com.torrolia.regicomauto_990.contents.Misc;

import java.util.ArrayList;

/**
 * One row per misc page: title, header and first image.
 */
public class MiscsAdapter extends ContentsAdapter<Misc> {

	public MiscsAdapter(MainActivity a, ArrayList<Misc> d) {
		super(a, d, R.layout.misc_row);
	}

	void initView(Misc item, View vi) {
		initView(item, vi, activity);
	}

	/**
	 * Fills a misc_row view; HomeAdapter and BookmarksAdapter call it too.
	 */
	public static void initView(Misc item, View vi, MainActivity activity) {
		initRow(vi, activity, item.getTitle().toUpperCase(), R.id.subtitle, item.getHeader(), item.getImages());
	}
}
