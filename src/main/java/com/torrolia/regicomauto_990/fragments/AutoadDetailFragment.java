/*
 * Builds the detail screen for one vehicle ad. It reads the ad id from the fragment arguments and
 * looks the ad up among the activity's "Autoad" contents. It fills the header, price and location
 * fields and a striped table of the vehicle properties that have values, and wires the bookmark,
 * previous and next buttons. Previous and next follow the id order that the list fragment stored
 * in activity.currentAutoadIds. Each step removes this fragment and passes the neighbouring ad to
 * AutoadListFragment.setOnClick, which builds a fresh detail fragment, so the position worked out
 * here never changes while the screen is shown.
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
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Bookmark;
import com.torrolia.regicomauto_990.contents.Content;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

/**
 * Classe utilisée pour afficher une annonce de véhicule
 * 
 */


public class AutoadDetailFragment extends ActionFragment {

	/**
	 * Ad being shown, taken from the activity's content map. The click listeners read it after
	 * onCreateView has returned, so it must stay the ad this view was built for.
	 */
	Autoad detail;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.autoad_detail, container,
				false);
		// Views touched inside the anonymous click listeners must be final locals so the listeners
		// can capture them.
		final TextView title = (TextView) rootView.findViewById(R.id.title);
		final TextView description = (TextView) rootView
				.findViewById(R.id.description);
		final TextView price = (TextView) rootView.findViewById(R.id.price);
		final TextView exclusivity = (TextView) rootView
				.findViewById(R.id.exclusivity);
		final TextView date = (TextView) rootView.findViewById(R.id.date);
		final TextView zipCode = (TextView) rootView.findViewById(R.id.zipCode);
		final TextView city = (TextView) rootView.findViewById(R.id.city);
		final TextView siret = (TextView) rootView.findViewById(R.id.siret);
		final TextView dateLabel = (TextView) rootView.findViewById(R.id.dateLabel);
		final TextView siretLabel= (TextView) rootView.findViewById(R.id.siretLabel);
		final TextView cityLabel= (TextView) rootView.findViewById(R.id.cityLabel);
		final TextView zipCodeLabel= (TextView) rootView.findViewById(R.id.zipCodeLabel);
		 final LinearLayout referenceVariableLayout=(LinearLayout) rootView.findViewById(R.id.referenceVariableLayout);
		 final LinearLayout marqueVariableLayout=(LinearLayout) rootView.findViewById(R.id.marqueVariableLayout);
		 final LinearLayout modeleVariableLayout=(LinearLayout) rootView.findViewById(R.id.modeleVariableLayout);
		 final LinearLayout anneemodeleVariableLayout=(LinearLayout) rootView.findViewById(R.id.anneemodeleVariableLayout);
		 final LinearLayout  versionVariableLayout=(LinearLayout) rootView.findViewById(R.id.versionVariableLayout);
		 final LinearLayout transmissionVariableLayout=(LinearLayout) rootView.findViewById(R.id.transmissionVariableLayout);
		 final LinearLayout energieVariableLayout=(LinearLayout) rootView.findViewById(R.id.energieVariableLayout);
		 final LinearLayout kilometrageVariableLayout=(LinearLayout) rootView.findViewById(R.id.kilometrageVariableLayout);
		 final LinearLayout nbPortesVariableLayout=(LinearLayout) rootView.findViewById(R.id.nbPortesVariableLayout);
		 final LinearLayout puissanceVariableLayout=(LinearLayout) rootView.findViewById(R.id.puissanceVariableLayout);
		 final TextView referenceVariableValue=(TextView) rootView.findViewById(R.id.referenceVariableValue);
		 final TextView marqueVariableValue=(TextView) rootView.findViewById(R.id.marqueVariableValue);
		 final TextView modeleVariableValue=(TextView) rootView.findViewById(R.id.modeleVariableValue);
		 final TextView anneemodeleVariableValue=(TextView) rootView.findViewById(R.id.anneemodeleVariableValue);
		 final TextView versionVariableValue=(TextView) rootView.findViewById(R.id.versionVariableValue);
		 final TextView transmissionVariableValue=(TextView) rootView.findViewById(R.id.transmissionVariableValue);
		 final TextView energieVariableValue=(TextView) rootView.findViewById(R.id.energieVariableValue);
		 final TextView kilometrageVariableValue=(TextView) rootView.findViewById(R.id.kilometrageVariableValue);
		 final TextView nbPortesVariableValue=(TextView) rootView.findViewById(R.id.nbPortesVariableValue);
		 final TextView puissanceVariableValue=(TextView) rootView.findViewById(R.id.puissanceVariableValue);
		 final TextView referenceVariableLabel=(TextView) rootView.findViewById(R.id.referenceVariableLabel);
		 final TextView marqueVariableLabel=(TextView) rootView.findViewById(R.id.marqueVariableLabel);
		 final TextView modeleVariableLabel=(TextView) rootView.findViewById(R.id.modeleVariableLabel);
		 final TextView anneemodeleVariableLabel=(TextView) rootView.findViewById(R.id.anneemodeleVariableLabel);
		 final TextView versionVariableLabel=(TextView) rootView.findViewById(R.id.versionVariableLabel);
		 final TextView transmissionVariableLabel=(TextView) rootView.findViewById(R.id.transmissionVariableLabel);
		 final TextView energieVariableLabel=(TextView) rootView.findViewById(R.id.energieVariableLabel);
		 final TextView kilometrageVariableLabel=(TextView) rootView.findViewById(R.id.kilometrageVariableLabel);
		 final TextView nbPortesVariableLabel=(TextView) rootView.findViewById(R.id.nbPortesVariableLabel);
		 final TextView puissanceVariableLabel=(TextView) rootView.findViewById(R.id.puissanceVariableLabel);

		final Button bookmarkButton = (Button) rootView
				.findViewById(R.id.bookmarkButton);
		final Button prevButton = (Button) rootView
				.findViewById(R.id.prevButton);
		final Button nextButton = (Button) rootView
				.findViewById(R.id.nextButton);
		
		// Get activity
		final MainActivity activity = (MainActivity) getActivity();
		
		// Apply colors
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
	
		// Get bundle
		Bundle bundle = getArguments();
		if (bundle != null) {

			// Get content id from bundle
			int adId = bundle.getInt(AutoadListFragment.KEY_AD_ID);

			// Get content
			HashMap<Integer, Content> ads = activity
					.getContentsByType("Autoad");
			// The map is keyed by content id, and adId comes from the KEY_AD_ID int that
			// setOnClick writes. The ad is taken from the activity's map rather than from the
			// serialized KEY_AD copy in the same bundle.
			detail =(Autoad) ads.get(adId);
			// For actions
			initAction(activity, rootView, detail);

			// Tracking
			activity.trackPageView("Autoad", detail.getContentId());
			
			// Title
			title.setText(detail.getTitreAnnonce().toUpperCase());

			// Description
			description.setText(detail.getTexteDescriptif());
			
			// Price

			if (detail.isNePasAfficherLePrix()){ price.setText("Nous contacter");
			// The smaller text size is set only in the hidden-price branch. The view is freshly
			// inflated on each call, so the other branch keeps the layout's size without a reset.
			price.setTextSize(14);}
			else{price.setText(""+detail.getDisplayedPrix());}
			price.setTextColor(Color.parseColor(activity.colors
					.get("spirhomesubtitle")));
							
			// "A débattre" takes priority over "Prix Argus" when both flags are set. When neither
			// is set, the label is removed from the layout rather than left blank.
			if (detail.isaDebattre())
				exclusivity.setText("A débattre");
			else if (detail.isPrixArgus())
				exclusivity.setText("Prix Argus");
			else
				exclusivity.setVisibility(View.GONE);
			
			
			//date 
			date.setText(detail.getCreated());
			siret.setText(detail.getSiret());
			zipCode.setText(detail.getCodePostal());
			city.setText(detail.getCommune());
			
			// Bookmark button
			activity.bookmarkController.open();
			// The bookmark store keys content ids as strings, hence the +"" conversion, and open()
			// is called before each query, insert or remove. The star turns yellow only when the
			// ad is bookmarked; otherwise it keeps the layout's default background.
			Boolean isBookmarked = activity.bookmarkController
					.isContentIdBookmarked(detail.getContentId()+"");
			if (isBookmarked) {
				bookmarkButton.setBackgroundResource(R.drawable.staryellow);
			}
			bookmarkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The state is queried again at click time instead of reusing isBookmarked, so
					// repeated taps keep toggling between remove and insert.
					Boolean isBookmarkedNow = activity.bookmarkController
							.isContentIdBookmarked(detail.getContentId()+"");
					if (isBookmarkedNow) {
						activity.bookmarkController.open();
						activity.bookmarkController.remove(detail.getContentId()+"");
						bookmarkButton.setBackgroundResource(R.drawable.star);
					} else {
						// A new bookmark records only the string id and the type "Autoad", the
						// same type key used for getContentsByType.
						Bookmark bookmark = new Bookmark();
						bookmark.setContentId(detail.getContentId()+"");
						bookmark.setContentType("Autoad");
						activity.bookmarkController.open();
						activity.bookmarkController.insert(bookmark);
						bookmarkButton
								.setBackgroundResource(R.drawable.staryellow);
					}

				}

			});

			// Prev/next buttons
			final String[] currentAdsIds = new String[activity.currentAutoadIds.size()];
			int j = 0;
			for (Integer curId : activity.currentAutoadIds) {
				currentAdsIds[j] = curId.toString();
				j++;
			}
			// indexes[0] is this ad's position in the list, or -1 if absent, and indexes[1] is the
			// last valid position. A final array lets the listeners read the values. Example: ids
			// [12, 7, 30] viewing 7 gives {1, 2}, so both buttons show; viewing 30 gives {2, 2},
			// which hides next; viewing 12 hides prev.
			final int[] indexes = { -1, currentAdsIds.length - 1 };
			for (int i = 0; i < currentAdsIds.length; i++) {
				if (currentAdsIds[i].equals(detail.getContentId()+"")) {
					indexes[0] = i;
					break;
				}
			}
			// With an empty list the pair is {-1, -1}. Both buttons are hidden here, and the
			// equality test further down also matches.
			if (indexes[0] == -1) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}

			if (indexes[0] == 0)
				prevButton.setVisibility(View.GONE);
			if (indexes[0] == indexes[1])
				nextButton.setVisibility(View.GONE);

			// Inside the anonymous listeners, this means the listener, so the fragment is captured
			// here for the remove call.
			final AutoadDetailFragment fragment = this;
			prevButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The guard repeats the visibility rule, so a click can only move to an
					// existing earlier position.
					if (indexes[0] > 0 && indexes[0] <= indexes[1]) {
						HashMap<Integer, Content> contents = activity
								.getContentsByType("Autoad");
						Autoad ad = (Autoad) contents.get(Integer
								.parseInt(currentAdsIds[indexes[0] - 1]));

						FragmentTransaction fragmentTransaction = activity
								.getSupportFragmentManager().beginTransaction();
						// The remove shares a transaction with the add, hide and commit that
						// setOnClick performs. One detail fragment replaces the other instead of
						// stacking on it.
						fragmentTransaction.remove(fragment);
						AutoadListFragment.setOnClick(ad, activity,
								fragmentTransaction);
					}

				}

			});
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A click moves forward only from a found position that is not the last one.
					if (indexes[0] >= 0 && indexes[0] < indexes[1]) {
						HashMap<Integer, Content> contents = activity
								.getContentsByType("Autoad");
						Autoad ad = (Autoad) contents.get(Integer
								.parseInt(currentAdsIds[indexes[0] + 1]));

						FragmentTransaction fragmentTransaction = activity
								.getSupportFragmentManager().beginTransaction();
						fragmentTransaction.remove(fragment);
						AutoadListFragment.setOnClick(ad, activity,
								fragmentTransaction);
					}
					
				}

			});
			
			// tableau des proprietes et couleurs
			int colorEven= Color.parseColor(activity.colors
					.get("spirbg"));
			// The properties table alternates between the theme background and white. Both text
			// colors use the title color, but the white-stripe one is forced to black when the
			// title color is exactly white, so the text stays visible.
			int colorOdd=Color.WHITE;
			int textColorEven= Color.parseColor(activity.colors
			.get("spirhometitle"));
			int textColorOdd= Color.parseColor(activity.colors
			.get("spirhometitle"));
			if (colorOdd==textColorOdd){textColorOdd=Color.parseColor("#000000");}
			int[] colors = {colorEven,colorOdd};
			int[] textColors = {textColorEven,textColorOdd};
			
			

			
			// on affiche les proprietes non vides en alternant les couleurs a partir de la plus haute
			int c=0;
			if (detail.getReference().equals("")){ referenceVariableLayout.setVisibility(View.GONE);} else {referenceVariableValue.setText(detail.getReference());referenceVariableLayout.setBackgroundColor(colors[0]);referenceVariableValue.setTextColor(textColors[0]);referenceVariableLabel.setTextColor(textColors[0]);c++;}
			  if ((detail.getMarque().equals(""))||(detail.getMarque().equals("null"))){ marqueVariableLayout.setVisibility(View.GONE);} else {marqueVariableValue.setText(detail.getMarque());marqueVariableLayout.setBackgroundColor(colors[c%2]);marqueVariableValue.setTextColor(textColors[c%2]);marqueVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if ((detail.getModele().equals(""))||(detail.getModele().equals("null"))) {modeleVariableLayout.setVisibility(View.GONE);} else {modeleVariableValue.setText(detail.getModele());modeleVariableLayout.setBackgroundColor(colors[c%2]);modeleVariableValue.setTextColor(textColors[c%2]);modeleVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if (detail.getAnneeModele()<=0) {anneemodeleVariableLayout.setVisibility(View.GONE);} else {anneemodeleVariableValue.setText(""+detail.getAnneeModele());anneemodeleVariableLayout.setBackgroundColor(colors[c%2]);anneemodeleVariableValue.setTextColor(textColors[c%2]);anneemodeleVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if ((detail.getVersion().equals(""))||(detail.getVersion().equals("null"))) {versionVariableLayout.setVisibility(View.GONE);} else {versionVariableValue.setText(detail.getVersion());versionVariableLayout.setBackgroundColor(colors[c%2]);versionVariableValue.setTextColor(textColors[c%2]);versionVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if ((detail.getTypeTransmission().equals(""))||(detail.getTypeTransmission().equals("null"))) {transmissionVariableLayout.setVisibility(View.GONE);} else {transmissionVariableValue.setText(detail.getTypeTransmission());transmissionVariableLayout.setBackgroundColor(colors[c%2]);transmissionVariableValue.setTextColor(textColors[c%2]);transmissionVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if ((detail.getEnergie().equals(""))||(detail.getEnergie().equals("null"))) {energieVariableLayout.setVisibility(View.GONE);} else {energieVariableValue.setText(detail.getEnergie());energieVariableLayout.setBackgroundColor(colors[c%2]);energieVariableValue.setTextColor(textColors[c%2]);energieVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if (detail.getKilometrage()<=0) {kilometrageVariableLayout.setVisibility(View.GONE);} else {kilometrageVariableValue.setText(""+detail.getKilometrage());kilometrageVariableLayout.setBackgroundColor(colors[c%2]);kilometrageVariableValue.setTextColor(textColors[c%2]);kilometrageVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if (detail.getNbPortes()<=0) {nbPortesVariableLayout.setVisibility(View.GONE);} else {nbPortesVariableValue.setText(""+detail.getNbPortes() );nbPortesVariableLayout.setBackgroundColor(colors[c%2]);nbPortesVariableValue.setTextColor(textColors[c%2]);nbPortesVariableLabel.setTextColor(textColors[c%2]);c++;}
			  if (detail.getPuissanceFiscale()<=0) {puissanceVariableLayout.setVisibility(View.GONE);} else {puissanceVariableValue.setText(""+detail.getPuissanceFiscale());puissanceVariableLayout.setBackgroundColor(colors[c%2]);puissanceVariableValue.setTextColor(textColors[c%2]);puissanceVariableLabel.setTextColor(textColors[c%2]);c++;}
			
		
			
		}

		// Bottom bar color
		LinearLayout bottomBar = (LinearLayout) rootView
				.findViewById(R.id.bottomBar);
		// The bottom bar uses a separate theme key from the page background.
		bottomBar.setBackgroundColor(Color.parseColor(activity.colors
				.get("spirlayer2")));

		// Back menu
		if (activity.currentFragment.getClass().getSimpleName()
				.equals("BookmarksSectionFragment"))
			activity.showBackMenu = false;
		else
			activity.showBackMenu = true;
		activity.invalidateOptionsMenu();
		
		

		// Assign the adapter to ViewPager
		final ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.view_pager);
		// The pager shows the ad's images. The dot indicator is bound only when there is at least
		// one image; otherwise the pager shows a placeholder background.
		ImagePagerAdapter adapter = new ImagePagerAdapter(detail.getImages(),
				getFragmentManager(), activity);
		viewPager.setAdapter(adapter);
		final CirclePageIndicator titleIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		if (detail.getImages().size() > 0)
			titleIndicator.setViewPager(viewPager);
		else
			viewPager.setBackgroundResource(R.drawable.default_image);

		// Update references to current displayed fragment
		activity.detailFragment = this;
		activity.displayedFragment = this;

		// Apply layout color
		rootView.setBackgroundColor(Color.parseColor(activity.colors
				.get("spirbg")));
		// The indicator is set to the same background as the page, so it blends in whether or not
		// it was bound.
		titleIndicator.setBackgroundColor(Color.parseColor(activity.colors
				.get("spirbg")));

		return rootView;
	}

}
