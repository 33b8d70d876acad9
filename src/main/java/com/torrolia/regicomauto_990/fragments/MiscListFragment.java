/*
 * Misc list screen. It holds the activity's misc map and an optional type filter, and builds a
 * MiscsAdapter from the map's values that pass the filter. A tap opens a MiscDetailFragment for
 * the page's id through the shared openDetail. BookmarksSectionFragment and MiscDetailFragment's
 * previous/next reuse that same path through setOnClick.
 */
package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.MiscsAdapter;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Misc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the misc pages, or those of one type; a tap opens the page's detail.
 */
public class MiscListFragment extends ContentListFragment {
	HashMap<Integer, Content> items;
	/**
	 * Null means no filter: every misc is listed, and the header reads "Liste > Informations".
	 */
	String typeCriteria = null;

	public MiscListFragment(HashMap<Integer, Content> miscs) {
		this.items = miscs;
	}

	public MiscListFragment(HashMap<Integer, Content> miscs, String type) {
		this.items = miscs;
		this.typeCriteria = type;
	}

	@Override
	String header() {
		return "Liste > " + (typeCriteria != null ? typeCriteria : "Informations");
	}

	@Override
	ListAdapter adapter(MainActivity activity) {
		ArrayList<Misc> miscsList = new ArrayList<Misc>();
		// Rows follow the map's value iteration order. With a type set, only miscs whose getType
		// equals it exactly are kept.
		for (Content content : items.values()) {
			Misc misc = (Misc) content;
			if (typeCriteria == null || misc.getType().equals(typeCriteria)) {
				miscsList.add(misc);
			}
		}
		return new MiscsAdapter(activity, miscsList);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		MainActivity activity = (MainActivity) getActivity();
		setOnClick((Misc) l.getAdapter().getItem(position), activity, activity.getSupportFragmentManager().beginTransaction());
	}

	/**
	 * Opens the page's detail over activity.currentFragment and commits the transaction.
	 */
	public static void setOnClick(Misc misc, MainActivity activity, FragmentTransaction fragmentTransaction) {
		// The no-argument MiscDetailFragment constructor keeps the back menu enabled.
		openDetail(new MiscDetailFragment(), misc.getContentId(), activity, fragmentTransaction);
	}
}
