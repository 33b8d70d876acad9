package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.MiscsAdapter;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Misc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the misc pages, or those of one type; a tap opens the page's detail.
 */
public class MiscListFragment extends ListFragment {
	HashMap<Integer, Content> items;
	String typeCriteria = null;

	public MiscListFragment(HashMap<Integer, Content> miscs) {
		this.items = miscs;
	}

	public MiscListFragment(HashMap<Integer, Content> miscs, String type) {
		this.items = miscs;
		this.typeCriteria = type;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		ArrayList<Misc> miscsList = new ArrayList<Misc>();
		for (Content content : items.values()) {
			Misc misc = (Misc) content;
			if (typeCriteria == null || misc.getType().equals(typeCriteria)) {
				miscsList.add(misc);
			}
		}
		setListAdapter(new MiscsAdapter(activity, miscsList));
		activity.currentFragment = this;
		activity.displayedFragment = this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.list_with_title, container, false);
		TextView header = (TextView) view.findViewById(R.id.header);
		header.setText("Liste > " + (typeCriteria != null ? typeCriteria : "Informations"));
		header.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Misc misc = (Misc) l.getAdapter().getItem(position);
		MainActivity activity = (MainActivity) getActivity();
		setOnClick(misc, activity, activity.getSupportFragmentManager().beginTransaction());
	}

	/**
	 * Opens the page's detail over activity.currentFragment and commits the transaction.
	 */
	public static void setOnClick(Misc misc, MainActivity activity, FragmentTransaction fragmentTransaction) {
		MiscDetailFragment detailFragment = new MiscDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ID", misc.getContentId());
		detailFragment.setArguments(bundle);

		fragmentTransaction.add(R.id.main_container, detailFragment);
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(detailFragment);
		fragmentTransaction.commit();
	}
}
