/*
 * Supplies list_row rows for Autoad entries: getView inflates a new row for each position and
 * passes it to the static initView, which the bookmark and home lists also call. initView puts the
 * upper-cased ad title and the displayed price text in the row and colors both from the activity's
 * colors map. It then loads the first image's mobile URL through AQuery, showing the progress view
 * while loading, or hides the progress view when there are no images.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Image;

import java.util.ArrayList;

public class AutoadAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<Autoad> data;
	private ArrayList<View> loadedViews;
	private static LayoutInflater inflater = null;

	public AutoadAdapter(MainActivity a, ArrayList<Autoad> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadedViews = new ArrayList<View>();
	}

	public int getCount() {

		return data.size();
	}

	public Object getItem(int position) {

		return data.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.list_row, null);

		final Autoad ad = data.get(position);
		initView(ad, vi, activity);

		return vi;
	}

	/**
	 * vi must come from list_row so that title, price, list_image and progress are found.
	 * getTitreAnnonce must not return null, since its result is upper-cased.
	 */
	public static void initView(Autoad ad,View vi,MainActivity activity) {

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView price = (TextView) vi.findViewById(R.id.price);

		title.setText(ad.getTitreAnnonce().toUpperCase());
		
		String dlPrix = ad.getDisplayedPrix();
		price.setText(dlPrix);
		
		// Application colors
		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		price.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
		
		// Processing image
		ArrayList<Image> adImages = ad.getImages();
		
		// Only the first image is shown, so an ad with three images still gets a single thumbnail.
		if (adImages.size() > 0) {
			AQuery aq = new AQuery(vi);
			Image thumb = adImages.get(0);
			aq.id(R.id.list_image).progress(R.id.progress).image(thumb.getMobileUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		} else {
			ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);
		}
	}
}
