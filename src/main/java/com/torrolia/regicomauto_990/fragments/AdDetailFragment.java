/*
 * Shows one property ad in full, looked up by the ad_id argument among the activity's Immoad
 * contents. onCreateView binds the text fields, tints them from the activity's colour table,
 * builds a striped table of optional attributes, picks an energy rating image, and wires a
 * bookmark toggle, previous/next buttons and an image pager. Previous/next relies on
 * activity.currentImmoadIds, which AdListFragment fills, and each step swaps this fragment for a
 * new one through AdListFragment.setOnClick. It also records itself in the activity's
 * detailFragment and displayedFragment fields and sets showBackMenu before the options menu is
 * rebuilt.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolia.regicomauto_990.ImagePagerAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

public class AdDetailFragment extends ActionFragment {

	/**
	 * Ad shown by this view, set from the arguments in onCreateView and read later by the click
	 * listeners and the image pager setup.
	 */
	Immoad detail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.ad_detail, container, false);
		
		final TextView title= (TextView) rootView.findViewById(R.id.title);
		final TextView location = (TextView) rootView.findViewById(R.id.location);
		final TextView description = (TextView) rootView.findViewById(R.id.description);
		final TextView exclusivity = (TextView) rootView.findViewById(R.id.exclusivity);
		final TextView price = (TextView) rootView.findViewById(R.id.price);
		final TextView date = (TextView) rootView.findViewById(R.id.date);
		final TextView siret = (TextView) rootView.findViewById(R.id.siret);
		final TextView options = (TextView) rootView.findViewById(R.id.options);
		final TextView legals = (TextView) rootView.findViewById(R.id.legals);
		
		final TextView dateLabel = (TextView) rootView.findViewById(R.id.dateLabel);
		final TextView siretLabel = (TextView) rootView.findViewById(R.id.siretLabel);
		
		final LinearLayout referenceVariableLayout = (LinearLayout) rootView.findViewById(R.id.referenceVariableLayout);
		final LinearLayout typeVariableLayout = (LinearLayout) rootView.findViewById(R.id.typeVariableLayout);
		final LinearLayout areaVariableLayout = (LinearLayout) rootView.findViewById(R.id.areaVariableLayout);
		final LinearLayout roomsVariableLayout = (LinearLayout) rootView.findViewById(R.id.roomsVariableLayout);
		final LinearLayout bedroomsVariableLayout = (LinearLayout) rootView.findViewById(R.id.bedroomsVariableLayout);
		final LinearLayout floorVariableLayout = (LinearLayout) rootView.findViewById(R.id.floorVariableLayout);
		final LinearLayout orientationVariableLayout = (LinearLayout) rootView.findViewById(R.id.orientationVariableLayout);
		final LinearLayout energyVariableLayout = (LinearLayout) rootView.findViewById(R.id.energyVariableLayout);
		
		final TextView referenceVariableValue = (TextView) rootView.findViewById(R.id.referenceVariableValue);
		final TextView typeVariableValue = (TextView) rootView.findViewById(R.id.typeVariableValue);
		final TextView areaVariableValue = (TextView) rootView.findViewById(R.id.areaVariableValue);
		final TextView roomsVariableValue = (TextView) rootView.findViewById(R.id.roomsVariableValue);
		final TextView bedroomsVariableValue = (TextView) rootView.findViewById(R.id.bedroomsVariableValue);
		final TextView floorVariableValue = (TextView) rootView.findViewById(R.id.floorVariableValue);
		final TextView orientationVariableValue = (TextView) rootView.findViewById(R.id.orientationVariableValue);
		final TextView energyVariableValue = (TextView) rootView.findViewById(R.id.energyVariableValue);
		
		final TextView referenceVariableLabel = (TextView) rootView.findViewById(R.id.referenceVariableLabel);
		final TextView typeVariableLabel = (TextView) rootView.findViewById(R.id.typeVariableLabel);
		final TextView areaVariableLabel = (TextView) rootView.findViewById(R.id.areaVariableLabel);
		final TextView roomsVariableLabel = (TextView) rootView.findViewById(R.id.roomsVariableLabel);
		final TextView bedroomsVariableLabel = (TextView) rootView.findViewById(R.id.bedroomsVariableLabel);
		final TextView floorVariableLabel = (TextView) rootView.findViewById(R.id.floorVariableLabel);
		final TextView orientationVariableLabel = (TextView) rootView.findViewById(R.id.orientationVariableLabel);
		final TextView energyVariableLabel = (TextView) rootView.findViewById(R.id.energyVariableLabel);
		
		final ImageView dpe = (ImageView) rootView.findViewById(R.id.dpe);

		final Button bookmarkButton = (Button) rootView.findViewById(R.id.bookmarkButton);
		final Button prevButton = (Button) rootView.findViewById(R.id.prevButton);
		final Button nextButton = (Button) rootView.findViewById(R.id.nextButton);
		
		final MainActivity activity = (MainActivity) getActivity();
		
		// Colours come from the activity's colour table by key; a missing key or a malformed value
		// makes Color.parseColor throw, so every key used here must exist in that table.
		title.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		location.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		description.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		date.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		siret.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		options.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		legals.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		dateLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		siretLabel.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		
		Bundle bundle = getArguments();
		if(bundle != null){
			// Bundle.getInt gives 0 when the key is absent; AdListFragment.setOnClick always
			// stores it.
			int adId = bundle.getInt("ad_id");
			HashMap<Integer, Content> ads = activity.getContentsByType("Immoad");
			detail = (Immoad) ads.get(adId);
			initAction(activity, rootView, detail);
			
			activity.trackPageView("Immoad", detail.getContentId());
			
			title.setText(detail.getTitreAnnonce().toUpperCase());
			location.setText(detail.getOneLineAddress().toUpperCase());
			description.setText(detail.getTexteDescriptif());
			// When the price is hidden, a fixed text replaces it at size 14 instead of the
			// layout's default size.
			if(detail.isNePasAfficherLePrix()) {
				price.setText("Nous contacter");
				price.setTextSize(14);
			}
			else {
				price.setText(""+detail.getDisplayedPrix());
			}
			price.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
			// The exclusivity banner is removed from the layout unless the ad is flagged, so it
			// takes no space.
			if(!detail.isExclusivite()) {
				exclusivity.setVisibility(View.GONE);
			}
			else {
				exclusivity.setText("Exclusivité".toUpperCase());
				exclusivity.setTextColor(Color.parseColor(activity.colors.get("spirhomesubtitle")));
			}
			date.setText(detail.getCreated());
			siret.setText(detail.getSiret());
			
			/** Show the current bookmark state and toggle it on click */
			activity.bookmarkController.open();
			// Bookmarks are keyed by the content id as a string, hence the concatenation with an
			// empty string.
			Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked(detail.getContentId()+"");
			if(isBookmarked)
				bookmarkButton.setBackgroundResource(R.drawable.staryellow);
			// Each click re-reads the stored state instead of using the value read above, so
			// repeated taps alternate correctly between removing the bookmark and inserting a new
			// one typed "Immoad", swapping the star image to match.
			bookmarkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Boolean isBookmarked = activity.bookmarkController.isContentIdBookmarked(detail.getContentId()+"");
					if(isBookmarked) {
						activity.bookmarkController.open();
						activity.bookmarkController.remove(detail.getContentId()+"");
						bookmarkButton.setBackgroundResource(R.drawable.star);
					}
					else {
						Bookmark bookmark = new Bookmark();
						bookmark.setContentId(detail.getContentId()+"");
						bookmark.setContentType("Immoad");
						
						activity.bookmarkController.open();
						activity.bookmarkController.insert(bookmark);
						bookmarkButton.setBackgroundResource(R.drawable.staryellow);
					}
				}
			});
			
			// String copy of the id order that was current when this view was built; the listeners
			// below parse entries back to Integer keys for the content map.
			final String currentAdsIds[] = new String[activity.currentImmoadIds.size()];
			int j=0;
			for(Integer currId : activity.currentImmoadIds) {
				currentAdsIds[j] = currId.toString();
				j++;
			}
			
			// Holds {position of this ad in the list, last valid position}; an array is used so
			// the loop can set the position while the listeners still capture a final variable.
			// Example: ids [12, 34, 56] and ad 34 give {1, 2}, so prev opens 12 and next opens 56.
			final int [] indexes = {-1, currentAdsIds.length-1};
			for(int i=0;i<currentAdsIds.length;i++) {
				if(currentAdsIds[i].equals(detail.getContentId()+"")) {
					indexes[0] = i;
					break;
				}
			}
			
			// An ad not in the current list gets no navigation at all.
			if(indexes[0] == -1) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}
			else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			
			// The first ad has no previous and the last has no next; for ad 56 above, {2, 2} hides
			// next. An empty list gives {-1, -1}, which also matches here.
			if(indexes[0]==0) prevButton.setVisibility(View.GONE);
			if(indexes[0]==indexes[1]) nextButton.setVisibility(View.GONE);
			
			// Captured because inside the listeners this refers to the listener, not the fragment.
			final AdDetailFragment fragment = this;
			prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Repeats the visibility rules so a click can never index outside
					// currentAdsIds.
					if(indexes[0]>0 && indexes[0]<=indexes[1]) {
						HashMap<Integer, Content> contents = activity.getContentsByType("Immoad");
						Immoad ad = (Immoad) contents.get(Integer.parseInt(currentAdsIds[indexes[0]-1]));
						
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						// Removing this fragment in the same transaction that adds the neighbour
						// keeps a single detail view stacked over the hidden list.
						fragmentTransaction.remove(fragment);
						AdListFragment.setOnClick(ad, activity, fragmentTransaction);				
					}
				}		
			});
			
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(indexes[0]>=0 && indexes[0]<indexes[1]) {
						HashMap<Integer, Content> contents = activity.getContentsByType("Immoad");
						Immoad ad = (Immoad) contents.get(Integer.parseInt(currentAdsIds[indexes[0]+1]));
						
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						fragmentTransaction.remove(fragment);
						AdListFragment.setOnClick(ad, activity, fragmentTransaction);	
					}
				}
			});
			
			// Rows alternate between the background colour and white; if the text colour is white
			// it would vanish on the white rows, so those rows switch to black text.
			int colorEven = Color.parseColor(activity.colors.get("spirbg"));
			int colorOdd = Color.WHITE;
			int textColorEven = Color.parseColor(activity.colors.get("spirhometitle"));
			int textColorOdd = Color.parseColor(activity.colors.get("spirhometitle"));
			if(colorOdd == textColorOdd) {
				textColorOdd = Color.parseColor("#000000");
			}
			int[] colors = {colorEven, colorOdd};
			int[] textColors = {textColorEven, textColorOdd};
			
			// Counts rows shown so far; c%2 picks the stripe. Example: with no reference, the type
			// row gets colours[0] and the area row colours[1]. Stripes follow the order of these
			// checks, so adding or reordering a row shifts the colours of every row after it.
			int c = 0;
			
			// An empty string hides the row; the checks below also treat the literal text "null"
			// as absent, and numbers at or below zero as absent.
			if(detail.getReference().equals("")) {
				referenceVariableLayout.setVisibility(View.GONE);
			}
			else {
				referenceVariableValue.setText(detail.getReference());
				referenceVariableLayout.setBackgroundColor(colors[c%2]);
				referenceVariableValue.setTextColor(textColors[c%2]);
				referenceVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getTypeBien().equals("") || detail.getTypeBien().equals("null")) {
				typeVariableLayout.setVisibility(View.GONE);
			}
			else {
				typeVariableValue.setText(detail.getTypeBien());
				typeVariableLayout.setBackgroundColor(colors[c%2]);
				typeVariableValue.setTextColor(textColors[c%2]);
				typeVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getSuperficie() <= 0) {
				areaVariableLayout.setVisibility(View.GONE);
			}
			else {
				areaVariableValue.setText(detail.getSuperficie()+" m²");
				areaVariableLayout.setBackgroundColor(colors[c%2]);
				areaVariableValue.setTextColor(textColors[c%2]);
				areaVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getNombreChambres() <= 0) {
				bedroomsVariableLayout.setVisibility(View.GONE);
			}
			else {
				bedroomsVariableValue.setText(""+detail.getNombreChambres());
				bedroomsVariableLayout.setBackgroundColor(colors[c%2]);
				bedroomsVariableValue.setTextColor(textColors[c%2]);
				bedroomsVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getNombrePieces() <= 0) {
				roomsVariableLayout.setVisibility(View.GONE);
			}
			else {
				roomsVariableValue.setText(""+detail.getNombrePieces());
				roomsVariableLayout.setBackgroundColor(colors[c%2]);
				roomsVariableValue.setTextColor(textColors[c%2]);
				roomsVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getEtage().equals("") || detail.getEtage().equals("null")) {
				floorVariableLayout.setVisibility(View.GONE);
			}
			else {
				floorVariableValue.setText(detail.getEtage());
				floorVariableLayout.setBackgroundColor(colors[c%2]);
				floorVariableValue.setTextColor(textColors[c%2]);
				floorVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			if(detail.getExposition().equals("") || detail.getExposition().equals("null")) {
				orientationVariableLayout.setVisibility(View.GONE);
			}
			else {
				orientationVariableValue.setText(detail.getExposition());
				orientationVariableLayout.setBackgroundColor(colors[c%2]);
				orientationVariableValue.setTextColor(textColors[c%2]);
				orientationVariableLabel.setTextColor(textColors[c%2]);
				c++;
			}
			
			/**
			 * SET ENERGY LABEL
			 */
			energyVariableLayout.setVisibility(View.GONE);
			// Ratings A to G are shown as an image with the text row left hidden; any other value
			// except "null" is shown as text in the striped table and the image is hidden instead.
			if(detail.getDiagnosticEnergetique().equals("A")) {
				dpe.setImageResource(R.drawable.dpe_a);
			}
			else if(detail.getDiagnosticEnergetique().equals("B")) {
				dpe.setImageResource(R.drawable.dpe_b);
			}
			else if(detail.getDiagnosticEnergetique().equals("C")) {
				dpe.setImageResource(R.drawable.dpe_c);
			}
			else if(detail.getDiagnosticEnergetique().equals("D")) {
				dpe.setImageResource(R.drawable.dpe_d);
			}
			else if(detail.getDiagnosticEnergetique().equals("E")) {
				dpe.setImageResource(R.drawable.dpe_e);
			}
			else if(detail.getDiagnosticEnergetique().equals("F")) {
				dpe.setImageResource(R.drawable.dpe_f);
			}
			else if(detail.getDiagnosticEnergetique().equals("G")) {
				dpe.setImageResource(R.drawable.dpe_g);
			}
			else if(!detail.getDiagnosticEnergetique().equals("null")) {
				energyVariableLayout.setVisibility(View.VISIBLE);
				energyVariableValue.setText(detail.getDiagnosticEnergetique());
				energyVariableLayout.setBackgroundColor(colors[c%2]);
				energyVariableValue.setTextColor(textColors[c%2]);
				energyVariableLabel.setTextColor(textColors[c%2]);
				c++;
				dpe.setVisibility(View.GONE);
			}
			
			options.setText(detail.getOptionsString());
		}
		
		LinearLayout bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
		bottomBar.setBackgroundColor(Color.parseColor(activity.colors.get("spirlayer2")));

		// The back entry is left out of the menu when the screen underneath is the bookmarks
		// section; invalidateOptionsMenu makes the activity rebuild the menu so the flag takes
		// effect.
		if(activity.currentFragment.getClass().getSimpleName().equals("BookmarksSectionFragment"))
			activity.showBackMenu = false;
		else
			activity.showBackMenu = true;
		activity.invalidateOptionsMenu();
		
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// The pager reads detail, so this fragment depends on arguments naming an ad, which
		// AdListFragment.setOnClick supplies.
		ImagePagerAdapter adapter = new ImagePagerAdapter(detail.getImages(), getFragmentManager(), activity);
		viewPager.setAdapter(adapter);
		
		CirclePageIndicator titleIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		// The page indicator is attached only when there are images; otherwise the empty pager
		// shows a default picture as its background.
		if(detail.getImages().size()>0) {
			titleIndicator.setViewPager(viewPager);
		}
		else {
			viewPager.setBackgroundResource(R.drawable.default_image);
		}
		
		// The activity keeps references to the detail view it is showing.
		activity.detailFragment = this;
		activity.displayedFragment = this;
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		titleIndicator.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		
		return rootView;
	}
}
