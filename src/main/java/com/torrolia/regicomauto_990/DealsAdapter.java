/*
 * Supplies deal_row rows for Deal entries: getView inflates a new row for each position and fills
 * it through the static initView, which the bookmark and home lists also call. initView shows the
 * upper-cased title, the upper-cased creation text and the offer. It colors the title and subtitle
 * from the activity's colors map and paints the thumbnail area black.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolia.regicomauto_990.contents.Deal;

import java.util.ArrayList;

public class DealsAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<Deal> data;
	private static LayoutInflater inflater = null;

	public DealsAdapter(MainActivity a, ArrayList<Deal> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		View vi = inflater.inflate(R.layout.deal_row, null);
		
		final Deal deal = data.get(position);
		initView(deal, vi, activity);
				
		return vi;
	}

	/**
	 * vi must come from deal_row so that title, offer, subtitle, thumbnail and titleLayout are
	 * found. getTitle and getCreated are upper-cased, so neither may return null.
	 */
	public static void initView(Deal deal, View vi, MainActivity activity) {

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView deal_offer = (TextView) vi.findViewById(R.id.offer);
		
		TextView subtitle = (TextView) vi.findViewById(R.id.subtitle);
		
		LinearLayout deal_thumbnail = (LinearLayout) vi.findViewById(R.id.thumbnail);
		LinearLayout deal_title_and_date = (LinearLayout) vi.findViewById(R.id.titleLayout);

		title.setText(deal.getTitle().toUpperCase());
		subtitle.setText(deal.getCreated().toUpperCase());
		deal_offer.setText(deal.getOffer());
		
		// Application colors
		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		subtitle.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
		deal_thumbnail.setBackgroundColor(Color.BLACK);
		
	}
}
