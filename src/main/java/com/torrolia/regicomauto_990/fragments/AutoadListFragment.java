/*
 * Shows a list of vehicle ads for an array of id strings given at construction. Each id that
 * parses is looked up in the activity's "Autoad" contents, and its order is recorded in
 * activity.currentAutoadIds, which the detail screen uses for previous and next. A tap passes the
 * ad to setOnClick, which adds a detail fragment and hides the activity's current fragment in one
 * commit.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.torrolia.regicomauto_990.AutoadAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Classe utilisée pour afficher les annonces de véhicule
 * 
 */
public class AutoadListFragment extends ListFragment {

	// All static variables
	static final String KEY_ID = "id";
	static final String KEY_AD = "ad";
	/**
	 * Bundle key the detail fragment reads to find the ad in the activity's content map.
	 */
	static final String KEY_AD_ID = "ad_id";

	/**
	 * Ads in the order of contentIds, holding only ids found in the content map.
	 */
	ArrayList<Autoad> adsList;
	private String[] contentIds;
	
	public AutoadListFragment(String[] contentIds) {
		this.contentIds = contentIds;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Transparent cache color hint
		getListView().setCacheColorHint(0);

		getListView().setSelector(R.drawable.selector);

		// Get activity
		MainActivity activity = (MainActivity) getActivity();
		
		// Get contents
		HashMap<Integer, Content> autoAds = activity
				.getContentsByType("Autoad");

		// Get contents according to given ids
		adsList = new ArrayList<Autoad>();
		// The id order is reset on each activity creation. Every id that parses is recorded even
		// if no ad matches, while unparsable ids are dropped silently. Example: {"4", "x", "9"}
		// with only 9 known gives currentAutoadIds [4, 9] and one listed ad.
		activity.currentAutoadIds = new ArrayList<Integer>();
		for (String id : contentIds) {
			try {
				int adId = Integer.parseInt(id);
				activity.currentAutoadIds.add(adId);
				if (autoAds.containsKey(adId)) {
					Autoad ad = (Autoad) autoAds.get(Integer.parseInt(id));
					adsList.add(ad);
				}
			} catch (NumberFormatException e) {
			}
		}
		// Create our custom adapter
		AutoadAdapter adapter = new AutoadAdapter((MainActivity) getActivity(),
				adsList);
		setListAdapter(adapter);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Get activity
		MainActivity activity = (MainActivity) getActivity();

		// Apply layout color
		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Get values for clicked ad
		Autoad ad = (Autoad) l.getAdapter().getItem(position);
		MainActivity activity = (MainActivity) getActivity();
		FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();

		setOnClick(ad, activity, fragmentTransaction);
	}
	/**
	 * Callers may pass a transaction that already holds steps, such as the detail's own remove.
	 * The new fragment is placed in main_container and activity.currentFragment is hidden. The
	 * commit has no addToBackStack call.
	 */
	public static void setOnClick(Autoad ad, MainActivity activity,
			FragmentTransaction fragmentTransaction) {
		// Create new Fragment to be placed in the activity layout
		AutoadDetailFragment myDetailFragment = new AutoadDetailFragment();

		// Assign values for each ad
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_AD_ID, ad.getContentId());
		bundle.putSerializable(KEY_AD, ad);
		myDetailFragment.setArguments(bundle);

		// Add the fragment to the activity and hide the current one
		fragmentTransaction.add(R.id.main_container, myDetailFragment);
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(myDetailFragment);
		fragmentTransaction.commit();

	}
}
