/*
 * Builds the shared detail screen for one content type. onCreateView colours the content_detail
 * layout and finds the content in the activity's map under the KEY_ID argument. It lets the
 * subclass fill the texts, sets up the action through initAction, and fills the image and video
 * pager. It also wires the bookmark star and the previous/next buttons, which walk the map's key
 * set in iteration order and call the subclass's open inside a transaction that first removes this
 * fragment. Finally the fragment records itself as the activity's displayedFragment and, when the
 * back menu applies, as its detailFragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolia.regicomauto_990.ImagePagerAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail screen of one deal, product or misc page, looked up by the "KEY_ID" argument in the
 * activity's map of its type, as NewsDetailFragment does for news: texts, image pager, action and
 * e-mail buttons, bookmark star and previous/next through the map's key order.
 */
abstract class ContentDetailFragment extends ActionFragment {

	/**
	 * Key of the activity's content maps, and the type string stored with each bookmark.
	 */
	private final String contentType;
	/**
	 * Cleared when the detail is opened from the favourites tab, whatever the constructor was
	 * given.
	 */
	private boolean showBackMenu;

	ContentDetailFragment(String contentType, boolean showMenu) {
		this.contentType = contentType;
		this.showBackMenu = showMenu;
	}

	/** Sets the title, subtitle, info and description views of content_detail. */
	abstract void showDetail(Content detail, TextView title, TextView subtitle, TextView info, TextView description);

	/** Opens the detail of another content of the same type, committing the transaction. */
	abstract void open(Content content, MainActivity activity, FragmentTransaction fragmentTransaction);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.content_detail, container, false);
		final MainActivity activity = (MainActivity) getActivity();
		int titleColor = Color.parseColor(activity.colors.get("spirhometitle"));
		TextView title = (TextView) rootView.findViewById(R.id.title);
		TextView subtitle = (TextView) rootView.findViewById(R.id.subtitle);
		TextView info = (TextView) rootView.findViewById(R.id.info);
		TextView description = (TextView) rootView.findViewById(R.id.description);
		title.setTextColor(titleColor);
		subtitle.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
		info.setTextColor(titleColor);
		description.setTextColor(titleColor);
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		final Button bookmarkButton = (Button) rootView.findViewById(R.id.bookmarkButton);
		Button prevButton = (Button) rootView.findViewById(R.id.prevButton);
		Button nextButton = (Button) rootView.findViewById(R.id.nextButton);

		final HashMap<Integer, Content> contents = activity.getContentsByType(contentType);
		final Content detail = contents.get(getArguments().getInt("KEY_ID"));
		// Bookmarks keep ids as text, so the int id is turned into a string once; the star check
		// and the controller calls both use it.
		final String id = "" + detail.getContentId();
		activity.trackPageView(contentType, detail.getContentId());
		showDetail(detail, title, subtitle, info, description);
		initAction(activity, rootView, detail);

		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(detail.getImages(), getFragmentManager(), activity);
		// Videos are added after the images, so their pages follow the image pages.
		if (detail.getVideos().size() > 0) {
			adapter.addVideos(detail.getVideos());
		}
		viewPager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		indicator.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		// With no image and no video, the pager is hidden and the indicator is left unbound.
		if (adapter.getCount() > 0) {
			indicator.setViewPager(viewPager);
		} else {
			viewPager.setVisibility(View.GONE);
		}

		// The controller is opened before the first lookup, which sets the initial star.
		activity.bookmarkController.open();
		if (activity.bookmarkController.isContentIdBookmarked(id)) {
			bookmarkButton.setBackgroundResource(R.drawable.staryellow);
		}
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bookmark state is checked again on each tap instead of being kept in a flag,
				// so the star follows the stored bookmarks.
				if (activity.bookmarkController.isContentIdBookmarked(id)) {
					activity.bookmarkController.remove(id);
					bookmarkButton.setBackgroundResource(R.drawable.star);
				} else {
					Bookmark bookmark = new Bookmark();
					bookmark.setContentId(id);
					bookmark.setContentType(contentType);
					activity.bookmarkController.insert(bookmark);
					bookmarkButton.setBackgroundResource(R.drawable.staryellow);
				}
			}
		});

		// Example: keys iterate as 3, 7, 9 and the detail is 7, so index is 1 and both buttons
		// show; prev opens 3 and next opens 9. For 9 the next button is hidden.
		final ArrayList<Integer> ids = new ArrayList<Integer>(contents.keySet());
		final int index = ids.indexOf(detail.getContentId());
		prevButton.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(index < ids.size() - 1 ? View.VISIBLE : View.GONE);
		final ContentDetailFragment fragment = this;
		View.OnClickListener neighbour = new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons share this listener, and the clicked view's id picks the direction.
				int next = index + (v.getId() == R.id.prevButton ? -1 : 1);
				FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				// This fragment is removed in the same transaction, so each step replaces the
				// current detail instead of stacking another one.
				fragmentTransaction.remove(fragment);
				open(contents.get(ids.get(next)), activity, fragmentTransaction);
			}
		};
		prevButton.setOnClickListener(neighbour);
		nextButton.setOnClickListener(neighbour);

		// The favourites tab is recognised by its class's simple name.
		if (activity.currentFragment.getClass().getSimpleName().equals("BookmarksSectionFragment")) {
			showBackMenu = false;
		}
		if (showBackMenu) {
			activity.showBackMenu = true;
			// The options menu is rebuilt so it can reflect showBackMenu.
			activity.invalidateOptionsMenu();
			activity.detailFragment = this;
		}
		activity.displayedFragment = this;

		LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
		bottomBar.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));
		return rootView;
	}
}
