/*
 * Lists the home-page content ids given by the parent screen and opens the matching detail screen
 * when one is tapped. Each id is resolved through the activity's contentsByType map to a type
 * name. The content is then fetched from that type's map and handed to the static setOnClick of
 * the list fragment for that type, which carries out the fragment transaction.
 */
package com.torrolia.regicomauto_990.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.torrolia.regicomauto_990.HomeAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.contents.News;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HomeListFragment extends ListFragment {
	
	/**
	 * Holds the array passed in, whose entries are expected to be numeric strings.
	 */
	private String[] contentIds;

	/**
	 * Copied out of contentIds by the constructor, so later changes to that array do not reach the
	 * adapter.
	 */
	private ArrayList<String> contents;
	ArrayList<Immoad> adsList;


	/**
	 * The list is built here, before any lifecycle call, so the adapter created in
	 * onActivityCreated already has its rows.
	 */
	public HomeListFragment(String[] ids) {
		this.contentIds = ids;
		contents =  new ArrayList<String>( Arrays.asList(contentIds));		
	}

	  @Override
	  
		public void onActivityCreated(Bundle savedInstanceState) {
			 super.onActivityCreated(savedInstanceState);	 
	    	final MainActivity activity = (MainActivity) getActivity();
			
				// The adapter gets the raw id strings and resolves them itself.
				HomeAdapter adapter = new HomeAdapter((MainActivity) getActivity(), contents);
				
			      setListAdapter(adapter);
		  }

	  @Override
	  	public void onListItemClick(ListView l, View v, int position, long id) {
		  
	    	final MainActivity activity = (MainActivity) getActivity();
	    	
	  		  Integer contentId;
	  		  // Each item is an id string, for example "42" becomes 42. A non-numeric string
	  		  // throws NumberFormatException.
	  		  contentId = Integer.parseInt((String)l.getAdapter().getItem(position));
	  		  // Ids with no recorded type are ignored, so the tap does nothing.
	  		  if (activity.contentsByType.containsKey(contentId) ) {
		    	  String contentType = activity.contentsByType.get(contentId);
		    	  // Begun before the type is known and committed only inside the matching
		    	  // setOnClick, so an unmatched type leaves it uncommitted.
		    	  FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

		    	  // The type name picks both the per-type content map and the list fragment whose
		    	  // setOnClick opens the detail. A type not named in this chain is ignored.
		    	  if (contentType.equals("Immoad")) {

		    		  // contents here shadows the id list field, and the cast relies on the
		    		  // per-type map holding that class.
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Immoad ad = (Immoad)contents.get(contentId);
		    		  AdListFragment.setOnClick( ad, activity, fragmentTransaction);
		    	  } else if (contentType.equals("About")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  About about = (About)contents.get(contentId);		    		  
		    		  AboutListFragment.setOnClick(about, activity, fragmentTransaction);
		    	  } else if (contentType.equals("Product")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Product product = (Product)contents.get(contentId);		    		  
		    		  ProductListFragment.setOnClick(product, activity, fragmentTransaction);
		    	  } else if (contentType.equals("Misc")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Misc misc = (Misc)contents.get(contentId);		    		  
		    		  MiscListFragment.setOnClick(misc, activity, fragmentTransaction);
		    	  } else if (contentType.equals("News")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  News news = (News)contents.get(contentId);		    		  
		    		  NewsListFragment.setOnClick(news, activity, fragmentTransaction);
		    	  } else if (contentType.equals("Deal")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Deal deal = (Deal)contents.get(contentId);		    		  
		    		  DealListFragment.setOnClick(deal, activity, fragmentTransaction);
		    	  } else if (contentType.equals("Autoad")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Autoad ad = (Autoad)contents.get(contentId);		    		  
		    		  AutoadListFragment.setOnClick(ad, activity, fragmentTransaction);
		    	  } else if (contentType.equals("Motoad")) {
		    		  HashMap<Integer,Content> contents = activity.getContentsByType(contentType);
		    		  Motoad ad = (Motoad)contents.get(contentId);		    		  
		    		  MotoadListFragment.setOnClick(ad, activity, fragmentTransaction);
		    	  }
	  		  }
	  	  }
	  
  


}
