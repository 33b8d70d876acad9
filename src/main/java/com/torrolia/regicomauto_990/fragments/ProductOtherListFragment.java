/*
 * Shows the distinct "other type" values of a product list as a sorted list under a header, and on
 * a tap opens a product list for the value picked. The constructors build that value list once.
 * The lifecycle callbacks then attach the list through ProductsSubAdapter, colour the view from
 * the activity's colors map and record this fragment in MainActivity. A tap rescans every Product
 * that MainActivity holds, gathers the ones with the matching other type, and adds a
 * ProductListFragment over this fragment in main_container.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ProductOtherListFragment extends ListFragment {
	ArrayList<Product> items;
	ArrayList<String> productTypesList;
	/**
	 * When non-null, this value replaces the type found by scanning and is the type handed to
	 * ProductListFragment. The one-argument constructor leaves it null.
	 */
	String typeCriteria = null;
	Fragment myFragment ;
	String type = "";

	/**
	 * A contains check keeps each other type once, and the list is then sorted. Other types B, A,
	 * B give the list [A, B], and type comes from the second product, the last one that added a
	 * new value.
	 */
	public ProductOtherListFragment(ArrayList<Product> products){
		this.items = products;
		this.typeCriteria = null;
		productTypesList = new ArrayList<String>();
		for(Product product : items){//sur les produits
			if(!productTypesList.contains(product.getOtherType())){
				productTypesList.add(product.getOtherType());
				this.type = product.getType();
			}
		}
		Collections.sort(productTypesList);
	}

	/**
	 * The list is built the same way as in the one-argument constructor. The extra argument is
	 * kept only as typeCriteria and does not change the header.
	 */
	public ProductOtherListFragment(ArrayList<Product> products, String type){
		this.items = products;
		this.typeCriteria = type;
		productTypesList = new ArrayList<String>();
		for(Product product : items){//sur les produits
			if(!productTypesList.contains(product.getOtherType())){
				productTypesList.add(product.getOtherType());
				this.type = product.getType();
			}
		}
		Collections.sort(productTypesList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MainActivity activity = (MainActivity) getActivity();

		ProductsSubAdapter adapter =  new ProductsSubAdapter( (MainActivity) getActivity(),productTypesList);
		setListAdapter(adapter);

		// Records this fragment in three MainActivity fields. myFragment keeps the reference that
		// onListItemClick later hides.
		activity.detailFragment = this;
		activity.displayedFragment = this;
		activity.extraFragment = this;
		myFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();

		View view = inflater.inflate(R.layout.list_with_title, container, false);

		TextView headerView = (TextView) view.findViewById(R.id.header);
		// onCreateView runs before onActivityCreated, so the header relies on type having been
		// filled in by the constructor.
		headerView.setText(type);
		// Color.parseColor throws if the colors map has no usable value for this key.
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
		// The adapter item is the other-type string itself, read back through toString().
		String otherType = l.getAdapter().getItem(position).toString();

		String type = new String();
		// Scans every product the activity holds, not only the constructor's list. Each match is
		// stored under its content id, so a product appears once, and type ends up as getType() of
		// the last match in HashMap iteration order.
		Iterator itr = allProducts.values().iterator();
		while (itr.hasNext()) {
			final Product p = (Product) itr.next();

			if (p.getOtherType().equals(otherType)) {
				Log.d("Same product other type", p.getTitle()+ " - " + p.getContentId());
				typeProducts.put(p.getContentId(), p);
				type = p.getType();
			}
		}


		// This must be set before hide() below, which hides activity.currentFragment, that is,
		// this fragment.
		activity.currentFragment = myFragment;
		activity.displayedFragment = myFragment;

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// A type given to the two-argument constructor takes precedence over the type found by
		// scanning.
		if (typeCriteria != null) {
			type = typeCriteria;
		}
		Fragment productListFragment = new ProductListFragment(typeProducts, type, otherType);
		// The new fragment is added rather than swapped in, so this fragment stays in the manager,
		// only hidden.
		fragmentTransaction.add(R.id.main_container,productListFragment );
		fragmentTransaction.hide(activity.currentFragment);
		fragmentTransaction.show(productListFragment);
		fragmentTransaction.commit();
	}
}
