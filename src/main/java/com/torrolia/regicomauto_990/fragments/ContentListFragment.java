package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;

/**
 * A list under its header on the app's background, as AboutListFragment shows the abouts; it
 * registers itself as the current screen, so that openDetail can hide it under a detail.
 */
abstract class ContentListFragment extends ListFragment {

	/** The text of the header. */
	abstract String header();

	/** The adapter of the rows. */
	abstract ListAdapter adapter(MainActivity activity);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();
		setListAdapter(adapter(activity));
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
		header.setText(header());
		header.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));
		return view;
	}

	/**
	 * Puts the detail of this content id ("KEY_ID") over activity.currentFragment and commits the
	 * transaction.
	 */
	static void openDetail(Fragment detailFragment, int contentId, MainActivity activity, FragmentTransaction fragmentTransaction) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ID", contentId);
		detailFragment.setArguments(bundle);

		fragmentTransaction.add(R.id.main_container, detailFragment);
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(detailFragment);
		fragmentTransaction.commit();
	}
}
