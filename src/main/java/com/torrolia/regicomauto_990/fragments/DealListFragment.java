/*
 * Shows every deal from the map handed to the constructor as a list, using DealsAdapter and a
 * header styled from the activity's color map. A tapped row is read back from the adapter as a
 * Deal and passed to the static setOnClick. setOnClick puts a DealDetailFragment over the main
 * container and hides whatever fragment the activity has recorded as current. HomeListFragment
 * also calls setOnClick directly.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.regicomauto_990.DealsAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DealListFragment extends ListFragment {
	
	/**
	 * Every value is cast to Deal in onActivityCreated, so a value of any other Content type
	 * throws ClassCastException there.
	 */
	HashMap<Integer,Content> items;

	

	/**
	 * Keeps a reference to the caller's map rather than a copy, so entries added before
	 * onActivityCreated still appear in the list.
	 */
	public DealListFragment(HashMap<Integer,Content> items) {
		this.items = items;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	final MainActivity activity = (MainActivity) getActivity();
		// Rows follow HashMap value order, which is unrelated to the Integer keys.
		ArrayList<Deal> dealsList =  new ArrayList<Deal>();
		Iterator<Content> itr = items.values().iterator();
	    while(itr.hasNext()){
	    	dealsList.add((Deal)itr.next());
	    	
	    }
		DealsAdapter adapter = new DealsAdapter((MainActivity) getActivity(), dealsList);
	      setListAdapter(adapter);	
	      // Setting currentFragment is what lets setOnClick hide this list when a deal is opened.
	      activity.currentFragment = this;
	      activity.displayedFragment = this;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		// The colors map must hold "spirbg" as a string that Color.parseColor accepts, otherwise
		// it throws IllegalArgumentException.
		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
	    View view = inflater.inflate(R.layout.list_with_title, container, false);
	    
	    TextView headerView = (TextView) view.findViewById(R.id.header);
	    headerView.setText("Liste > Bons plans");
	    headerView.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
	    return view;
	}
		 
	  @Override
	  	public void onListItemClick(ListView l, View v, int position, long id) {
	  		  Log.i("TAG", l.getAdapter().getItem(position).toString());
	  		  // The adapter's items are the Deal objects built in onActivityCreated, so the cast
	  		  // holds for any row position.
	  		  Deal deal = (Deal)l.getAdapter().getItem(position);
	    	  MainActivity activity = (MainActivity)getActivity();
	  		  FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	    	  setOnClick(deal, activity, fragmentTransaction);
	  	  }
	  
  /**
   * Static so other screens can open a deal without this list. The detail fragment only gets the
   * deal's content id under "KEY_ID", and it hides activity.currentFragment, which is not
   * necessarily the caller.
   */
  public static void setOnClick(Deal deal, MainActivity activity, FragmentTransaction fragmentTransaction) {
		  DealDetailFragment detailfragment = new DealDetailFragment();
		  
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("KEY_ID", deal.getContentId());		    		   
	    	detailfragment.setArguments(bundle);

	    	fragmentTransaction.add(R.id.main_container, detailfragment);
	    	fragmentTransaction.hide(activity.currentFragment);
	    	fragmentTransaction.show(detailfragment);
	    	fragmentTransaction.commit();
  }


   

}
