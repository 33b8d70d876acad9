/*
 * Supplies rows for a list of About entries: getView inflates a new about_row for each position
 * and hands it to the static initView. initView fills in the commercial name, the upper-cased
 * one-line address, the text colors from the activity's colors map, and a thumbnail. The bookmark
 * and home lists call initView too, so they draw an about_row the same way. The thumbnail comes
 * from the first image, or else from the first video; with neither, the progress view is hidden.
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
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Image;
import com.torrolia.regicomauto_990.contents.Video;

import java.util.ArrayList;

public class AboutsAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<About> data;
	private static LayoutInflater inflater = null;

	public AboutsAdapter(MainActivity a, ArrayList<About> d) {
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
		View vi = inflater.inflate(R.layout.about_row, null);
		
		final About about = data.get(position);
		initView(about, vi, activity);
				
		return vi;
	}

	/**
	 * vi must be inflated from about_row, because title, subtitle, list_image and progress are all
	 * found by id. Color.parseColor throws IllegalArgumentException if the stored color string
	 * cannot be parsed.
	 */
	public static void initView(About about, View vi, MainActivity activity) {

		TextView title = (TextView) vi.findViewById(R.id.title);
		
		TextView subtitle = (TextView) vi.findViewById(R.id.subtitle);
		String defaultSubtitle = activity.getResources().getString(R.string.about_title);

		title.setText(about.getCommercialName());
		String dlSubtitle = about.getOneLineAddress();
		subtitle.setText(dlSubtitle.toUpperCase());
		
		// Application colors
		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		subtitle.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
		
		// Images
		ArrayList<Image> images = about.getImages();
		ArrayList<Video> videos = about.getVideos();
		
		// Images take precedence over videos. An entry with one image and one video shows the
		// image's mobile URL, and an entry with no image but one video shows that video's thumb
		// URL.
		if (images.size() > 0) {
			
			AQuery aq = new AQuery(vi);
			Image thumb = images.get(0);
			aq.id(R.id.list_image).progress(R.id.progress).image(thumb.getMobileUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
			
		} else if (videos.size() > 0) {
			
			Video video= videos.get(0);
			AQuery aq = new AQuery(vi);
			aq.id(R.id.list_image).progress(R.id.progress).image(video.getThumbUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
			
		} else {
			// With nothing to load, the progress view is hidden rather than left on screen.
			ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);
		}
		
	}
}
