/*
 * Pager adapter whose positions run over the image list first and then the video list. Each page
 * is an ImageView created on demand, added to the container, and removed again in destroyItem.
 * Videos are appended through addVideos after construction. A video page loads the video's
 * thumbnail and, on tap, starts an ACTION_VIEW intent for the video's URL.
 */
package com.torrolia.regicomauto_990;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.contents.Image;
import com.torrolia.regicomauto_990.contents.Video;

import java.util.ArrayList;

/**
 * One page per image, then one per video; a video page shows its thumbnail and a tap plays it.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ArrayList<Image> images;
	private ArrayList<Video> videos = new ArrayList<Video>();
	private MainActivity activity;

	public ImagePagerAdapter(ArrayList<Image> images, FragmentManager fm, MainActivity activity) {
		this.images = images;
		this.activity = activity;
	}

	public void addVideos(ArrayList<Video> videos) {
		this.videos.addAll(videos);
	}

	@Override
	public int getCount() {
		return images.size() + videos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(activity);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		AQuery aq = new AQuery(activity).id(page);
		// Example: with 3 images and 2 videos, getCount is 5; position 2 shows images.get(2) and
		// position 4 shows videos.get(1).
		if (position < images.size()) {
			aq.image(images.get(position).getUrl(), true, true);
		} else {
			final Video video = videos.get(position - images.size());
			aq.image(video.getThumbUrl(), true, true);
			page.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl().toString())));
				}
			});
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
		return view == object;
	}
}
