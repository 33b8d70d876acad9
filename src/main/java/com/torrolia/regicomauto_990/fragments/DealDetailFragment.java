package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;

/**
 * Display a deal's details: its offer, validity and description.
 */
public class DealDetailFragment extends ContentDetailFragment {

	public DealDetailFragment() {
		super("Deal", true);
	}

	/**
	 * When showMenu is false, the back menu is not enabled for this detail.
	 */
	public DealDetailFragment(boolean showMenu) {
		super("Deal", showMenu);
	}

	@Override
	void showDetail(Content content, TextView title, TextView subtitle, TextView info, TextView description) {
		Deal detail = (Deal) content;
		title.setText(detail.getTitle());
		subtitle.setText(detail.getValidity());
		info.setText(detail.getOffer());
		description.setText(detail.getDescription());
	}

	@Override
	void open(Content content, MainActivity activity, FragmentTransaction fragmentTransaction) {
		DealListFragment.setOnClick((Deal) content, activity, fragmentTransaction);
	}
}
