/*
 * Builds the detail screen for one Motoad. It takes the ad id from the fragment arguments and
 * looks the ad up in the activity's content map for type "Motoad". From that ad it fills the
 * title, price, location, optional spec rows and image slider. A bookmark button toggles the ad in
 * the activity's bookmarkController. Previous and next buttons walk the id order that
 * MotoadListFragment stored in activity.currentMotoadIds; each step opens a new detail fragment
 * through MotoadListFragment.setOnClick and removes this one in the same transaction. Before
 * returning, the fragment registers itself with the activity and sets the back-menu flag.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.torrolia.regicomauto_990.contents.Motoad;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

public class MotoadDetailFragment extends ActionFragment {

	/**
	 * The ad being shown, set in onCreateView from the arguments and kept as a field so the click
	 * listeners below read the same ad.
	 */
	Motoad detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.motoad_detail, container,
				false);
		TextView title, description, price, exclusivity, date, zipCode, city, siret;
		TextView dateLabel, siretLabel, cityLabel, zipCodeLabel;
		LinearLayout referenceVariableLayout, marqueVariableLayout, modeleVariableLayout, anneemodeleVariableLayout;
		LinearLayout versionVariableLayout, cylindreeVariableLayout, kilometrageVariableLayout;
		TextView referenceVariableValue, marqueVariableValue, modeleVariableValue, anneemodeleVariableValue;
		TextView referenceVariableLabel, marqueVariableLabel, modeleVariableLabel, anneemodeleVariableLabel;
		TextView versionVariableValue, cylindreeVariableValue, kilometrageVariableValue;
		TextView versionVariableLabel, cylindreeVariableLabel, kilometrageVariableLabel;
		Button bookmarkButton, prevButton, nextButton;
		int adId;
		
		title = (TextView) rootView.findViewById(R.id.title);
		description = (TextView) rootView.findViewById(R.id.description);		
		price = (TextView) rootView.findViewById(R.id.price);
		exclusivity = (TextView) rootView.findViewById(R.id.exclusivity);
		date = (TextView) rootView.findViewById(R.id.date);
		zipCode = (TextView) rootView.findViewById(R.id.zipCode);
		city = (TextView) rootView.findViewById(R.id.city);
		siret =(TextView) rootView.findViewById(R.id.siret);
		dateLabel = (TextView) rootView.findViewById(R.id.dateLabel);
		siretLabel = (TextView) rootView.findViewById(R.id.siretLabel);
		cityLabel = (TextView) rootView.findViewById(R.id.cityLabel);
		zipCodeLabel = (TextView) rootView.findViewById(R.id.zipCodeLabel);
		referenceVariableLayout = (LinearLayout) rootView.findViewById(R.id.referenceVariableLayout);
		marqueVariableLayout = (LinearLayout) rootView.findViewById(R.id.marqueVariableLayout);
		modeleVariableLayout = (LinearLayout) rootView.findViewById(R.id.modeleVariableLayout);
		anneemodeleVariableLayout = (LinearLayout) rootView.findViewById(R.id.anneemodeleVariableLayout);
		versionVariableLayout = (LinearLayout) rootView.findViewById(R.id.versionVariableLayout);
		cylindreeVariableLayout = (LinearLayout) rootView.findViewById(R.id.cylindreeVariableLayout);
		kilometrageVariableLayout = (LinearLayout) rootView.findViewById(R.id.kilometrageVariableLayout);
		referenceVariableValue = (TextView) rootView.findViewById(R.id.referenceVariableValue);
		marqueVariableValue = (TextView) rootView.findViewById(R.id.marqueVariableValue);
		modeleVariableValue = (TextView) rootView.findViewById(R.id.modeleVariableValue);
		anneemodeleVariableValue = (TextView) rootView.findViewById(R.id.anneemodeleVariableValue);
		versionVariableValue = (TextView) rootView.findViewById(R.id.versionVariableValue);
		cylindreeVariableValue = (TextView) rootView.findViewById(R.id.cylindreeVariableValue);
		kilometrageVariableValue = (TextView) rootView.findViewById(R.id.kilometrageVariableValue);
		referenceVariableLabel = (TextView) rootView.findViewById(R.id.referenceVariableLabel);
		marqueVariableLabel = (TextView) rootView.findViewById(R.id.marqueVariableLabel);
		modeleVariableLabel = (TextView) rootView.findViewById(R.id.modeleVariableLabel);
		anneemodeleVariableLabel = (TextView) rootView.findViewById(R.id.anneemodeleVariableLabel);
		versionVariableLabel = (TextView) rootView.findViewById(R.id.versionVariableLabel);
		cylindreeVariableLabel = (TextView) rootView.findViewById(R.id.cylindreeVariableLabel);
		kilometrageVariableLabel = (TextView) rootView.findViewById(R.id.kilometrageVariableLabel);

		bookmarkButton = (Button) rootView.findViewById(R.id.bookmarkButton);
		prevButton = (Button) rootView.findViewById(R.id.prevButton);
		nextButton = (Button) rootView.findViewById(R.id.nextButton);

		// The host must be MainActivity, whose colors map, content lookup, bookmark controller and
		// id list are used throughout; it is final so the anonymous listeners can capture it.
		final MainActivity activity = (MainActivity) getActivity();

		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		description.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		date.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		siret.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		zipCode.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		city.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		dateLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		siretLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		zipCodeLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		cityLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

		// retrieve ad id
		Bundle arguments = getArguments();
		if (arguments != null) {
			// The key matches KEY_AD_ID written by MotoadListFragment.setOnClick; the ad itself is
			// then fetched from the activity's content map by this id, not from the bundle.
			adId = arguments.getInt("ad_id");

			HashMap<Integer, Content> ads = activity.getContentsByType("Motoad");

			detail = (Motoad) ads.get(adId);
			// actions
			initAction(activity, rootView, detail);
			// Records a page view under the type "Motoad" with the ad's content id.
			activity.trackPageView("Motoad",
					detail.getContentId());

			title.setText(detail.getTitreAnnonce().toUpperCase());
			description.setText(detail.getTexteDescriptif());

			// When the price is to be hidden, a fixed contact text in a smaller 14sp size takes
			// its place; otherwise the displayed price is turned into text by string
			// concatenation.
			if (detail.isNePasAfficherLePrix()) {
				price.setText("Nous contacter");
				price.setTextSize(14.0F);
			} else {
				price.setText("" + detail.getDisplayedPrix());
			}
			price.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
			exclusivity.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));

			// At most one tag is shown, and aDebattre wins over prixArgus; with neither flag the
			// view is set to GONE so it takes no space in the layout.
			if (detail.isaDebattre()) {
				exclusivity.setText("A débattre");
			}
			else if (detail.isPrixArgus()) {
				exclusivity.setText("Prix Argus");
			}
			else {
				exclusivity.setVisibility(View.GONE);
			}
			date.setText(detail.getCreated());
			siret.setText(detail.getSiret());
			zipCode.setText(detail.getCodePostal()) ;
			city.setText(detail.getCommune());
			
			// The controller is opened before the first lookup, and bookmarks are keyed by the
			// content id turned into a string.
			activity.bookmarkController.open();
			Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked(detail.getContentId() + "");
			if (isBookmarked) {
				bookmarkButton.setBackgroundResource(R.drawable.staryellow);
			}

			bookmarkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is read again on every click instead of reusing the value from
					// setup, so repeated taps alternate between remove and insert and the star
					// icon follows the stored state.
					Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked(detail.getContentId() + "");
					if (isBookmarked) {
						activity.bookmarkController.open();
						activity.bookmarkController.remove(detail.getContentId() + "");
						bookmarkButton.setBackgroundResource(R.drawable.star);
					}
					else {
						// A new bookmark stores the content id as a string together with the type
						// "Motoad", which is the same string key that isContentIdBookmarked and
						// remove look up.
						Bookmark bookmark = new Bookmark();
						bookmark.setContentId(detail.getContentId() + "");
						bookmark.setContentType("Motoad");
						activity.bookmarkController.open();
						activity.bookmarkController.insert(bookmark);
						bookmarkButton.setBackgroundResource(R.drawable.staryellow);
					}
				}
			});


			// Get the adlist from the activity
			String[] currentAdsIds = new String[activity.currentMotoadIds.size()];

			// Copies the list's ids to strings so they can be compared with the ad id as text; the
			// listeners read this array later to find the neighbouring ids.
			int j=0;
			for (Integer curId : activity.currentMotoadIds) {
				currentAdsIds[j] = curId.toString(); j++;
			}
			// An array is used so the anonymous listeners can read the indexes. For ids [12, 7,
			// 30] and ad 7 it becomes {1, 2}.
			final int[] indexes = {-1, currentAdsIds.length - 1}; // {currentIndex, lastIndex}

			// Linear search for the ad's position in the current list. The first match wins, and
			// -1 stays when the ad's id is not in the list.
			segment:
			for (int i=0; i<currentAdsIds.length; i++) {
				if (currentAdsIds[i].equals(detail.getContentId() + "")) {
					indexes[0] = i;
					break segment;
				}
			}

			// Not found hides both buttons, index 0 hides only prev, and the last index hides only
			// next. So ad 30 in [12, 7, 30] gives {2, 2} and only prev shows. An empty list gives
			// {-1, -1}, which leaves both hidden.
			if (indexes[0] == -1) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			if (indexes[0] == 0) {
				prevButton.setVisibility(View.GONE);
			}
			if (indexes[0] == indexes[1]) {
				nextButton.setVisibility(View.GONE);
			}

			// Captured so the listeners can remove this fragment in the same transaction that adds
			// its neighbour.
			final Fragment fragment = this;

			prevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The guard repeats the visibility rules so the array is never read outside
					// its bounds. The neighbour id is parsed back to an Integer to key the content
					// map.
					if (indexes[0] > 0 && indexes[0] <= indexes[1]) {
						HashMap<Integer, Content> contents = activity.getContentsByType("Motoad");
						Motoad ad = (Motoad) contents.get(Integer.parseInt(currentAdsIds[indexes[0]-1]));
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						// This fragment is removed, then setOnClick adds the new detail, hides
						// activity.currentFragment and commits. The whole swap is one transaction,
						// so stepping does not stack detail fragments in the container.
						fragmentTransaction.remove((Fragment) fragment);
						MotoadListFragment.setOnClick(ad, activity, fragmentTransaction);
					}

				}
			});

			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same as prev but stepping to index + 1, allowed only while the current index
					// is below the last one.
					if (indexes[0] >= 0 && indexes[0] < indexes[1]) {
						HashMap<Integer, Content> contents = activity.getContentsByType("Motoad");
						Motoad ad = (Motoad) contents.get(Integer.parseInt(currentAdsIds[indexes[0]+1]));
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						fragmentTransaction.remove((Fragment) fragment);
						MotoadListFragment.setOnClick(ad, activity, fragmentTransaction);	
					}

				}
			});

			// Spec rows alternate backgrounds between the "spirbg" colour and white. Both text
			// colours come from the same key, so only the background changes from row to row.
			int colorEven = Color.parseColor(activity.colors.get("spirbg"));
			int colorOdd = Color.WHITE;
			
			int textColorEven = Color.parseColor(activity.colors.get("spirhometitle"));
			int textColorOdd = Color.parseColor(activity.colors.get("spirhometitle"));
			
			int[] colors = {colorEven, colorOdd};
			int[] textColors = {textColorEven, textColorOdd};
			
			// c counts the rows shown so far and picks colors[c % 2], so hidden rows don't break
			// the stripe. With reference empty and marque and modele present, marque gets the
			// "spirbg" colour and modele gets white.
			int c = 0;
			// Reference is hidden only for an empty string. As the first row it always uses index
			// 0.
			if (detail.getReference().equals("")) {
				referenceVariableLayout.setVisibility(View.GONE);
			} else {
				referenceVariableValue.setText(detail.getReference());
				referenceVariableLayout.setBackgroundColor(colors[0]);
				referenceVariableValue.setTextColor(textColors[0]);
				referenceVariableLabel.setTextColor(textColors[0]);
				c++;
			}
			
			// Text fields from here on are hidden when empty or when their value is the literal
			// text "null".
			if (detail.getMarque().equals("") || detail.getMarque().equals("null")) {
				marqueVariableLayout.setVisibility(View.GONE);
			} else {
				marqueVariableValue.setText(detail.getMarque());
				marqueVariableLayout.setBackgroundColor(colors[c%2]);
				marqueVariableValue.setTextColor(textColors[c%2]);
				marqueVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			
			if (detail.getModele().equals("") || detail.getModele().equals("null")) {
				modeleVariableLayout.setVisibility(View.GONE);
			} else {
				modeleVariableValue.setText(detail.getModele());
				modeleVariableLayout.setBackgroundColor(colors[c%2]);
				modeleVariableValue.setTextColor(textColors[c%2]);
				modeleVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			
			// Numeric fields are hidden when zero or negative, and shown through string
			// concatenation otherwise.
			if (detail.getAnneeModele() <= 0) {
				anneemodeleVariableLayout.setVisibility(View.GONE);
			} else {
				anneemodeleVariableValue.setText(detail.getAnneeModele() + "");
				anneemodeleVariableLayout.setBackgroundColor(colors[c%2]);
				anneemodeleVariableValue.setTextColor(textColors[c%2]);
				anneemodeleVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			
			if (detail.getVersion().equals("") || detail.getVersion().equals("null")) {
				versionVariableLayout.setVisibility(View.GONE);
			} else {
				versionVariableValue.setText(detail.getVersion());
				versionVariableLayout.setBackgroundColor(colors[c%2]);
				versionVariableValue.setTextColor(textColors[c%2]);
				versionVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if (detail.getCylindree().equals("") || detail.getCylindree().equals("null")) {
				cylindreeVariableLayout.setVisibility(View.GONE);
			} else {
				cylindreeVariableValue.setText(detail.getCylindree() );
				cylindreeVariableLayout.setBackgroundColor(colors[c%2]);
				cylindreeVariableValue.setTextColor(textColors[c%2]);
				cylindreeVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if (detail.getKilometrage() <= 0) {
				kilometrageVariableLayout.setVisibility(View.GONE);
			} else {
				kilometrageVariableValue.setText(detail.getKilometrage() + "");
				kilometrageVariableLayout.setBackgroundColor(colors[c%2]);
				kilometrageVariableValue.setTextColor(textColors[c%2]);
				kilometrageVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			
		}

		LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
		bottomBar.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));

		// The back entry is turned off only when the fragment this detail opened over is
		// BookmarksSectionFragment, compared by simple class name. invalidateOptionsMenu makes the
		// menu rebuild with the new flag.
		if (activity.currentFragment.getClass().getSimpleName().equals("BookmarksSectionFragment")) {
			activity.showBackMenu = false;
		} else {
			activity.showBackMenu = true;
		}
		activity.invalidateOptionsMenu();


		// image slider
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// The pager adapter gets the ad's image list and this fragment's manager. The dot
		// indicator is bound only when there is at least one image; otherwise the pager shows a
		// default picture as its background.
		ImagePagerAdapter adapter = new ImagePagerAdapter(
				detail.getImages(), this.getFragmentManager(), activity);
		viewPager.setAdapter(adapter);	
		CirclePageIndicator titleIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
		if (detail.getImages().size() > 0) {
			titleIndicator.setViewPager(viewPager);
		} else {
			viewPager.setBackgroundResource(R.drawable.default_image);
		}	
		
		// Registers this fragment with the activity as both the current detail screen and the
		// displayed fragment.
		activity.detailFragment = this;
		activity.displayedFragment = this;
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		titleIndicator.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		return rootView;

	}

}
