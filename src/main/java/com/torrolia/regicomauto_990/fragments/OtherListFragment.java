/*
 * Lists the activity's other tabs through an adapter. On a tap, it passes the chosen tab's
 * fragment to loadDetailFragment, which places it in the main container and hides the activity's
 * current fragment in one committed transaction.
 */
package com.torrolia.regicomauto_990.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.OtherContentsAdapter;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.TabItem;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherListFragment extends ListFragment {
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ICON = "thumb_url";

    ArrayList<HashMap<String, String>> otherContentsList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();

        // The tabs come from the activity's ordered tab set and are passed to the adapter as they
        // are.
        ArrayList<TabItem> otherTabs = activity.orderedTabs.getOtherTabs();
        OtherContentsAdapter adapter = new OtherContentsAdapter(getActivity(), otherTabs);

        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MainActivity activity = (MainActivity) getActivity();
        TabItem item = (TabItem) l.getAdapter().getItem(position);
        // The activity is set on the item before its fragment is requested.
        item.setActivity(activity);

        Fragment detailFragment = item.getFragment();

        loadDetailFragment(detailFragment);
    }

    /**
     * Hides activity.currentFragment, which this list never sets itself; OtherSectionFragment sets
     * it to the section that holds this list.
     */
    public void loadDetailFragment(Fragment detailFragment) {
        MainActivity activity = (MainActivity) getActivity();

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.main_container, detailFragment);
        fragmentTransaction.hide(activity.currentFragment);
        fragmentTransaction.show(detailFragment);

        // The replace targets the same container and fragment as the add above, and all steps take
        // effect at the single commit.
        fragmentTransaction.replace(R.id.main_container, detailFragment);
        fragmentTransaction.commit();
    }
}
