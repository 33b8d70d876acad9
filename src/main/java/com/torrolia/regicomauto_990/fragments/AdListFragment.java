/*
 * Lists property ads whose ids are passed to the constructor and opens a detail view when one is
 * tapped. onActivityCreated turns the id strings into ads from the activity's Immoad map and
 * records the ids, in order, in activity.currentImmoadIds for the detail view's previous/next
 * buttons. setOnClick is shared with that detail view.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.torrolia.regicomauto_990.LazyAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Immoad;

import java.util.ArrayList;
import java.util.HashMap;

public class AdListFragment extends ListFragment {

	private String[] contentIds;
	ArrayList<Immoad> adsList;
	
	static final String KEY_AD_ID = "ad_id";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_PRICE = "price";
	static final String KEY_AD = "ad";
	static final String KEY_THUMB_URL = "thumb_url";

	public AdListFragment(String[] contentIds) {
		this.contentIds = contentIds;
	}
	 
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A cache colour hint of 0 lets the custom background show while the list scrolls.
		getListView().setCacheColorHint(0);
		getListView().setSelector(R.drawable.selector);
		
		MainActivity activity = (MainActivity)getActivity();
		HashMap<Integer, Content> immoAds = activity.getContentsByType("Immoad");
		
		adsList = new ArrayList<Immoad>();
		// Replaced on each creation; every parseable id is recorded even if no loaded ad has it,
		// while only ads found in the map reach the list.
		activity.currentImmoadIds = new ArrayList<Integer>();
		for(String id : contentIds) {
			try
			{
				int adId = Integer.parseInt(id);
				activity.currentImmoadIds.add(adId);
				if(immoAds.containsKey(adId)) {
					Immoad ad = (Immoad) immoAds.get(Integer.parseInt(id));
					adsList.add(ad);
				}
			} catch (NumberFormatException nfe){}
		}

		LazyAdapter adapter = new LazyAdapter((MainActivity) getActivity(), adsList);
		setListAdapter(adapter);
	}
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity activity = (MainActivity)getActivity();
		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	}
	 
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Immoad ad = (Immoad) l.getAdapter().getItem(position);
		
		MainActivity activity = (MainActivity)this.getActivity();
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		setOnClick(ad, activity, fragmentTransaction);
	}
	
	/**
	 * Builds a detail fragment for the ad, adds it over main_container, hides the activity's
	 * current fragment and commits the caller's transaction, so callers may add steps before
	 * calling.
	 */
	public static void setOnClick(Immoad ad, MainActivity activity, FragmentTransaction fragmentTransaction) {
		AdDetailFragment myDetailFragment = new AdDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("ad_id", ad.getContentId());
		// The detail view reads only ad_id and looks the ad up again in the activity.
		bundle.putSerializable("ad", ad);
		myDetailFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.main_container, myDetailFragment);
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(myDetailFragment);
		fragmentTransaction.commit();
	}
}
