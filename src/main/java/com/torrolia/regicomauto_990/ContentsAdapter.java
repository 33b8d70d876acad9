/*
 * Base list adapter holding one content list and one row layout id. For each position it inflates
 * the layout and passes the item and row to the subclass's initView, which in the shown subclasses
 * hands off to a static initView that calls initRow. initRow sets the title and second-line texts
 * and colours them from the activity's colour map. It then loads the first image into list_image,
 * or hides the progress spinner when there is no image.
 */
package com.torrolia.regicomauto_990;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.contents.Image;

import java.util.ArrayList;

/**
 * Rows of one content type, each filled by that type's static initView, as AutoadAdapter does for
 * cars.
 */
abstract class ContentsAdapter<T> extends BaseAdapter {

	protected MainActivity activity;
	private ArrayList<T> data;
	private int rowLayout;

	ContentsAdapter(MainActivity a, ArrayList<T> d, int rowLayout) {
		activity = a;
		data = d;
		this.rowLayout = rowLayout;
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
		// Every call inflates a new row and fills it through initView, so the subclass has to set
		// each field the row shows.
		View vi = activity.getLayoutInflater().inflate(rowLayout, null);
		initView(data.get(position), vi);
		return vi;
	}

	abstract void initView(T item, View vi);

	/**
	 * Fills a row's title, its second line (subtitleId) in the app's colours, and its first image.
	 */
	static void initRow(View vi, MainActivity activity, String title, int subtitleId, String subtitle, ArrayList<Image> images) {
		TextView titleView = (TextView) vi.findViewById(R.id.title);
		TextView subtitleView = (TextView) vi.findViewById(subtitleId);
		titleView.setText(title);
		subtitleView.setText(subtitle);
		// Color.parseColor needs both keys present in activity.colors, each holding a colour
		// string it accepts.
		titleView.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		subtitleView.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));

		// Only the first image is used: AQuery shows the progress view while it downloads that
		// image's mobile URL.
		if (images.size() > 0) {
			AQuery aq = new AQuery(vi);
			aq.id(R.id.list_image).progress(R.id.progress).image(images.get(0).getMobileUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		} else {
			ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);
		}
	}
}
