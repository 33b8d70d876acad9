package com.torrolia.regicomauto_990;

import android.view.View;

import com.torrolia.regicomauto_990.contents.News;

import java.util.ArrayList;

/**
 * One row per news item: title, date and first image.
 */
public class NewsAdapter extends ContentsAdapter<News> {

	public NewsAdapter(MainActivity a, ArrayList<News> d) {
		super(a, d, R.layout.news_row);
	}

	void initView(News item, View vi) {
		initView(item, vi, activity);
	}

	/**
	 * Fills a news_row view; HomeAdapter and BookmarksAdapter call it too.
	 */
	public static void initView(News item, View vi, MainActivity activity) {
		initRow(vi, activity, item.getTitle().toUpperCase(), R.id.subtitle, item.getCreated(), item.getImages());
	}
}
