package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Misc;

/**
 * Display a misc page: its header and description.
 */
public class MiscDetailFragment extends ContentDetailFragment {

	public MiscDetailFragment() {
		super("Misc", true);
	}

	/**
	 * When showMenu is false, the back menu is not enabled for this detail.
	 */
	public MiscDetailFragment(boolean showMenu) {
		super("Misc", showMenu);
	}

	@Override
	void showDetail(Content content, TextView title, TextView subtitle, TextView info, TextView description) {
		Misc detail = (Misc) content;
		title.setText(detail.getTitle());
		subtitle.setText(detail.getHeader());
		info.setVisibility(View.GONE);
		description.setText(detail.getDescription());
	}

	@Override
	void open(Content content, MainActivity activity, FragmentTransaction fragmentTransaction) {
		MiscListFragment.setOnClick((Misc) content, activity, fragmentTransaction);
	}
}
