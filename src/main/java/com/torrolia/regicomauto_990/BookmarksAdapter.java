/*
 * Lists Bookmark entries by resolving each one to the content it points at and drawing that
 * content with the row builder for its type. getView starts from an empty_row and takes the
 * activity's map of loaded contents for the bookmark's type, keyed by the bookmark's content id
 * parsed as an int. Each known type name inflates its own layout and calls the matching static
 * initView on LazyAdapter, AutoadAdapter, MotoadAdapter, AboutsAdapter, ProductsAdapter,
 * MiscsAdapter, NewsAdapter or DealsAdapter. A type name outside these eight keeps the empty row.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.contents.News;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarksAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	/**
	 * getItem returns the Bookmark itself, and getItemId returns the position, not the bookmark's
	 * stored id.
	 */
	ArrayList<Bookmark> bookmarks;
	MainActivity activity;

	public BookmarksAdapter(MainActivity a, ArrayList<Bookmark> b) {
		activity = a;
		bookmarks = b;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return bookmarks.size();
	}

	public Object getItem(int position) {

		return bookmarks.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = inflater.inflate(R.layout.empty_row, null);
		
		final Bookmark bookmark = bookmarks.get(position);
		final String type = bookmark.getContentType();
		
		// A bookmark whose content is no longer loaded keeps the empty row.
		HashMap<Integer, Content> loaded = activity.getContentsByType(type);
		// The check runs only when the map exists. When it does, a bookmark whose id is absent
		// returns here before any type branch: for example, content id "15" with type "Deal" and
		// no key 15 in the Deal map gives an empty row.
		if (loaded != null && loaded.get(Integer.parseInt(bookmark.getContentId())) == null) {
			return vi;
		}

		// Type names are compared exactly and case-sensitively, so "deal" matches no branch and
		// the empty row is returned.
		if (type.equals("Immoad")) {
			HashMap<Integer, Content> immoads = activity.getContentsByType(type);
			// parseInt throws on an id that is not numeric.
			final Immoad immoad = (Immoad) immoads.get(Integer.parseInt(bookmark.getContentId()));

			// The layout inflated must be the one the called initView expects, since each initView
			// finds its views by id in it. Immoad, Autoad and Motoad all share list_row.
			vi = inflater.inflate(R.layout.list_row, null);
			LazyAdapter.initView(immoad, vi, activity);

		} else if (type.equals("Autoad")) {
			HashMap<Integer, Content> autoads = activity.getContentsByType(type);
			final Autoad autoad = (Autoad) autoads.get(Integer.parseInt(bookmark.getContentId()));
			
			vi = inflater.inflate(R.layout.list_row, null);
			AutoadAdapter.initView(autoad, vi, activity);

		} else if (type.equals("Motoad")) {
			HashMap<Integer, Content> motoads = activity.getContentsByType(type);
			final Motoad motoad = (Motoad) motoads.get(Integer.parseInt(bookmark.getContentId()));
			
			vi = inflater.inflate(R.layout.list_row, null);
			MotoadAdapter.initView(motoad, vi, activity);

		} else if (type.equals("About")) {
			HashMap<Integer, Content> abouts = activity.getContentsByType(type);
			final About about = (About) abouts.get(Integer.parseInt(bookmark.getContentId()));

			vi = inflater.inflate(R.layout.about_row, null);
			AboutsAdapter.initView(about, vi, activity);

		} else if (type.equals("Product")) {
			HashMap<Integer, Content> products = activity.getContentsByType(type);
			final Product product = (Product) products.get(Integer.parseInt(bookmark.getContentId()));

			vi = inflater.inflate(R.layout.product_row, null);
			ProductsAdapter.initView(product, vi, activity);

		} else if (type.equals("Misc")) {
			HashMap<Integer, Content> miscs = activity.getContentsByType(type);
			final Misc misc = (Misc) miscs.get(Integer.parseInt(bookmark.getContentId()));

			vi = inflater.inflate(R.layout.misc_row, null);
			MiscsAdapter.initView(misc, vi, activity);

		} else if (type.equals("News")) {
			HashMap<Integer, Content> news = activity.getContentsByType(type);
			final News n = (News) news.get(Integer.parseInt(bookmark.getContentId()));

			vi = inflater.inflate(R.layout.news_row, null);
			NewsAdapter.initView(n, vi, activity);

		} else if (type.equals("Deal")) {
			HashMap<Integer, Content> deals = activity.getContentsByType(type);
			final Deal deal = (Deal) deals.get(Integer.parseInt(bookmark.getContentId()));

			vi = inflater.inflate(R.layout.deal_row, null);
			DealsAdapter.initView(deal, vi, activity);

		}

		return vi;
	}

}
