/*
 * Fills fragment_coupon from the Coupon passed as the serialized "coupon" argument and colours it
 * from the activity's map. It then registers itself as both the detail and the displayed fragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Coupon;

/**
 * Shows the coupon handed in the "coupon" argument: its title, header and description.
 */
public class CouponFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		Coupon coupon = (Coupon) getArguments().getSerializable("coupon");
		// ids and texts are parallel arrays: index 0 is the title, 1 the header and 2 the
		// description.
		int[] ids = { R.id.title, R.id.header, R.id.description };
		String[] texts = { coupon.getTitle(), coupon.getHeader(), coupon.getDescription() };
		for (int i = 0; i < ids.length; i++) {
			TextView view = (TextView) rootView.findViewById(ids[i]);
			view.setText(texts[i]);
			// Only the header (i == 1) takes the subtitle colour; the title and description take
			// the title colour.
			view.setTextColor(Color.parseColor(activity.colors.get(i == 1 ? "spirhomesubtitle" : "spirhometitle")));
		}
		activity.detailFragment = this;
		activity.displayedFragment = this;
		return rootView;
	}
}
