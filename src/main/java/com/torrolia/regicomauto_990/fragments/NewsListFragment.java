/*
 * Lists news from a map passed to the constructor, sorted by News' own ordering under a fixed
 * header, and opens a detail fragment for the tapped item. The static setOnClick is shared with
 * NewsDetailFragment's prev and next buttons, so both screens open details the same way. The list
 * records itself on the activity as the current and displayed fragment, and setOnClick later hides
 * the current fragment.
 */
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
import com.torrolia.regicomauto_990.NewsAdapter;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class NewsListFragment extends ListFragment {
    /**
     * Keyed by content id; only the values are shown, each cast to News.
     */
    HashMap<Integer, Content> items;

    public NewsListFragment(HashMap<Integer, Content> news) {
        super();
        items = news;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        ArrayList<News> newsList = new ArrayList<News>();

        Iterator itr = items.values().iterator();

        while (itr.hasNext()) {
            News current = (News) itr.next();
            newsList.add(current);
        }

        // Sorting relies on News being Comparable; the map's own iteration order is discarded.
        Collections.sort(newsList);

        NewsAdapter adapter = new NewsAdapter((MainActivity) getActivity(), newsList);
        setListAdapter(adapter);

        // Recording this list as currentFragment is what makes setOnClick hide it when a detail
        // opens.
        activity.currentFragment = this;
        activity.displayedFragment = this;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.list_with_title, container, false);
        TextView headerView = (TextView) view.findViewById(R.id.header);
        headerView.setText("Liste > Actualités");
        headerView.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        News news = (News) l.getAdapter().getItem(position);
        MainActivity activity = (MainActivity) getActivity();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        setOnClick(news, activity, fragmentTransaction);
    }

    /**
     * Only the content id travels in the arguments, under KEY_ID, and the detail fragment looks
     * the item up again. The transaction is committed here, so callers add their own steps before
     * calling and do not commit it themselves.
     */
    public static void setOnClick(News news, MainActivity activity, FragmentTransaction fragmentTransaction) {
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_ID", news.getContentId());
        newsDetailFragment.setArguments(args);

        fragmentTransaction.add(R.id.main_container, newsDetailFragment);
        fragmentTransaction.hide(activity.currentFragment);
        fragmentTransaction.show(newsDetailFragment);
        fragmentTransaction.commit();
    }
}
