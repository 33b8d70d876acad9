/*
 * Hosts the other-tabs list. It inflates its own layout, nests a new OtherListFragment in
 * other_list_container, records itself as the activity's current and displayed fragment, and
 * paints its background from the theme color map.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;

public class OtherSectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other, container, false);

        OtherListFragment otherContentsListFragment = new OtherListFragment();
        // Uses this fragment's own manager, not the activity's support manager used elsewhere; the
        // list replaces an earlier one each time the view is created.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.other_list_container, otherContentsListFragment);
        fragmentTransaction.commit();

        MainActivity activity = (MainActivity) getActivity();
        // Being currentFragment is what makes OtherListFragment.loadDetailFragment hide this
        // section when a tab's fragment opens.
        activity.currentFragment = this;
        activity.displayedFragment = this;

        rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));

        return rootView;
    }
}
