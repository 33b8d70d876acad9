/*
 * Shows every entry of a content map as a titled list and opens a detail screen for the tapped
 * item. The constructor stores the map, onCreateView inflates the titled layout, and onViewCreated
 * colours the background from the activity's colour table. onActivityCreated copies the map values
 * into a list for AboutsAdapter and registers this fragment as the activity's current and
 * displayed fragment. A tap goes through the static setOnClick, which ActionFragment also calls to
 * open related content.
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

import com.torrolia.regicomauto_990.AboutsAdapter;
import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AboutListFragment extends ListFragment {
	/**
	 * Content keyed by content id; every value must be an About, or the cast in onActivityCreated
	 * throws ClassCastException.
	 */
	HashMap<Integer, Content> items;

	public AboutListFragment(HashMap<Integer, Content> abouts) {
		this.items = abouts;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		
		ArrayList<About> aboutsList = new ArrayList<About>();
		
		// Order follows HashMap iteration, not id order, so the list order is not guaranteed to be
		// sorted.
		Iterator<?> itr = items.values().iterator();

        while (itr.hasNext()){
        	aboutsList.add((About) itr.next());
        }
        
        AboutsAdapter adapter = new AboutsAdapter((MainActivity) getActivity(), aboutsList);
		
		setListAdapter(adapter);
		
		// setOnClick later hides activity.currentFragment, so setting it here makes a tap on this
		// list hide the list itself.
		activity.currentFragment = this;
		activity.displayedFragment = this;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	  	super.onViewCreated(view, savedInstanceState);
	  	MainActivity activity = (MainActivity) getActivity();
	  	
		// Throws IllegalArgumentException if the "spirbg" entry is missing or not a colour string
		// Color.parseColor accepts.
		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		
		View view = inflater.inflate(R.layout.list_with_title, container, false);
		
		TextView header = (TextView) view.findViewById(R.id.header);
		header.setText("Liste > A propos");
		header.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		return view;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("TAG", l.getAdapter().getItem(position).toString());
		// The adapter item at the tapped position is an About, since the adapter was built only
		// from About objects.
		About about = (About) l.getAdapter().getItem(position);
		MainActivity activity = (MainActivity) getActivity();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		setOnClick(about, activity, fragmentTransaction);
	}
	
	/**
	 * Opens an AboutDetailFragment that finds its content through the "KEY_ID" argument. The
	 * caller must set activity.currentFragment to the screen to hide and pass an uncommitted
	 * transaction, which this method commits.
	 */
	public static void setOnClick(About about, MainActivity activity, FragmentTransaction fragmentTransaction) {
		AboutDetailFragment detailFragment = new AboutDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ID", about.getContentId());
		detailFragment.setArguments(bundle);
		
		// The detail is added on top of the current screen instead of replacing it, so the hidden
		// screen keeps its state.
		fragmentTransaction.add(R.id.main_container, detailFragment);
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(detailFragment);
		fragmentTransaction.commit();
	}
}
