/*
 * Lists the distinct product types found in a map of Product contents and, on a tap, opens the
 * products of that type. onActivityCreated builds the type list, attaches it through
 * ProductsSubAdapter and records this fragment in MainActivity. onCreateView and onViewCreated set
 * a fixed header and apply colours from the activity's colors map. A tap rescans every Product
 * that MainActivity holds, lets ProductListFragment.chooseFragment build the next screen, and adds
 * that screen over this hidden fragment in main_container.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.ProductsSubAdapter;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ProductSubListFragment extends ListFragment {
	/**
	 * Keyed by content id. Every value is cast to Product when the type list is built, so any
	 * other Content value fails that cast.
	 */
	HashMap<Integer, Content> items;
	String typeCriteria = null;
	Fragment myFragment ;

	public ProductSubListFragment(HashMap<Integer, Content> products){
		this.items = products;
		this.typeCriteria = null;
	}

	public ProductSubListFragment(HashMap<Integer, Content> abouts, String criteria){
		this.items = abouts;
		this.typeCriteria = criteria;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();

		// The list is not sorted: types keep the order in which the map's values first yield them,
		// so row order follows HashMap iteration.
		ArrayList<String> productTypesList =  new ArrayList<String>();

		Iterator itr = items.values().iterator();
		while (itr.hasNext()) {
			Product product = (Product) itr.next();//sur les produits

			// The contains check keeps each type once, so types T1, T2, T1 give [T1, T2].
			if(!productTypesList.contains(product.getType())) {
				productTypesList.add(product.getType());
			}
		}

		ProductsSubAdapter adapter =  new ProductsSubAdapter( (MainActivity) getActivity(),productTypesList);
		setListAdapter(adapter);

		// Records this fragment in MainActivity. myFragment is the reference the click handler
		// later hides.
		activity.detailFragment = this;
		activity.displayedFragment = this;
		myFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();

		View view = inflater.inflate(R.layout.list_with_title, container, false);

		TextView headerView = (TextView) view.findViewById(R.id.header);
		// The header text is fixed, whatever the map holds.
		headerView.setText("Type de produits");
		headerView.setTextColor(Color.parseColor(activity.colors.get("spirhometitle")));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();

		view.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		MainActivity activity = (MainActivity) getActivity();
		HashMap<Integer, Content> typeProducts = new HashMap<Integer, Content>();
		HashMap<Integer, Content> allProducts = activity.getContentsByType("Product");
		// The adapter item is the type string itself.
		String type = l.getAdapter().getItem(position).toString();

		// Every product known to the activity is searched, not only items, and each match is
		// stored under its content id.
		Iterator itr = allProducts.values().iterator();
		while (itr.hasNext()) {
			final Product p = (Product) itr.next();

			if (p.getType().equals(type)) {
				Log.d("Same product type", p.getTitle()+ " - " + p.getContentId());
				typeProducts.put(p.getContentId(), p);
			}
		}


		// This must be set before hide() below, which hides activity.currentFragment, that is,
		// this fragment.
		activity.currentFragment = myFragment;
		activity.displayedFragment = myFragment;

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		// chooseFragment receives the matching products and the type, and returns the fragment to
		// show next.
		Fragment productListFragment = ProductListFragment.chooseFragment( typeProducts, type);
		// The new fragment is added over this one, which stays in the manager, only hidden.
		fragmentTransaction.add(R.id.main_container,productListFragment );
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(productListFragment);
		fragmentTransaction.commit();
	}
}
