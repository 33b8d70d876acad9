/*
 * Lists Motoad ads for a given set of id strings and opens the detail screen for the tapped one.
 * When the activity is created, it parses each id and records every numeric id in
 * activity.currentMotoadIds, in the given order, for the detail's prev and next buttons. Only ads
 * found in the activity's content map go to the adapter. setOnClick is the shared way to open a
 * detail fragment, used both by list taps and by MotoadDetailFragment's navigation.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.MotoadAdapter;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Motoad;

import java.util.ArrayList;
import java.util.HashMap;

public class MotoadListFragment extends ListFragment {

	
	static final String KEY_AD = "ad";
	static final String KEY_ID = "id";
	static final String KEY_AD_ID = "ad_id";

	/**
	 * Ids given at construction, as strings; their order becomes both the list order and the
	 * prev/next order.
	 */
	private String[] contentIds;
	ArrayList<Motoad> adsList;

	public MotoadListFragment(String[] contentIds) {
		this.contentIds = contentIds;
	}
	
	  @Override
	  public void onActivityCreated(Bundle savedInstanceState)
	  {
	    super.onActivityCreated(savedInstanceState);
	    // A cache colour hint of 0 is transparent, so the list does not paint a solid colour while
	    // scrolling and the background set in onViewCreated stays visible.
	    getListView().setCacheColorHint(0);
	    getListView().setSelector(R.drawable.selector);	   
	    MainActivity activity = (MainActivity) getActivity();	
	    HashMap<Integer, Content> autoAds = activity.getContentsByType("Motoad");
	    
	    adsList = new ArrayList<Motoad>();
	    
	    // We must get the list of ids to compare and to be used
	    // By the detail section for next/prev buttons
	    activity.currentMotoadIds = new ArrayList<Integer>(); 
	    for (String id : contentIds) {
	    	// Non-numeric ids throw NumberFormatException and are left out of both the id list and
	    	// the ads. Every id that parses is recorded even when the map has no ad for it. For
	    	// {"5", "x", "9"} with only 5 in the map, the ids become [5, 9] and the list shows one
	    	// ad.
	    	try {
	    		int adId = Integer.parseInt(id);
	    		activity.currentMotoadIds.add(adId);
	    		Log.d("MotoadListFragment =============== > ", "ad " + adId + " is ok " );
		    	if (autoAds.containsKey(adId)) { 
		    		Motoad ad = (Motoad) autoAds.get(Integer.parseInt(id));
			    	adsList.add(ad);
			    }
	    	} catch (NumberFormatException e) {
	    		// do nothing
	    	} 
	    }    	
	    
	    MotoadAdapter adapter = new MotoadAdapter((MainActivity) this.getActivity(), adsList);
	    setListAdapter(adapter);
	  }
	  
	  @Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
		  super.onViewCreated(view, savedInstanceState);
		  MainActivity activity = (MainActivity) getActivity();
		  view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	  }
	  
	  @Override
	  public void onListItemClick(ListView l, View v, int position, long id) {
		  // The adapter item at the tapped position is the Motoad itself, in adsList order.
		  final Motoad ad = (Motoad) ((ListView) l).getAdapter().getItem(position);
		  MainActivity activity = (MainActivity) getActivity();
		  FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		  MotoadListFragment.setOnClick(ad, activity, fragmentTransaction);
	  }
	  
	  /**
	   * Builds a detail fragment whose arguments carry the content id under "ad_id", which the
	   * detail reads, and the ad under "ad". It adds the fragment to main_container, hides
	   * activity.currentFragment and commits. Callers may queue other steps in the transaction
	   * first, such as removing an old detail.
	   */
	  public static void setOnClick(Motoad ad, MainActivity activity, FragmentTransaction fragmentTransaction) {
		  MotoadDetailFragment myDetailFragment = new MotoadDetailFragment(); // create a fragment	  

		  Bundle bundle = new Bundle();
		  bundle.putInt(KEY_AD_ID, ad.getContentId());
		  bundle.putSerializable(KEY_AD, ad);
		  myDetailFragment.setArguments(bundle);

		  fragmentTransaction.add(R.id.main_container, myDetailFragment);
		  fragmentTransaction.hide(activity.currentFragment);
		  fragmentTransaction.show(myDetailFragment);
		  fragmentTransaction.commit();
	}
}
