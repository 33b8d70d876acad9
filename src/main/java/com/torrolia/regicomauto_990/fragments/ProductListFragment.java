package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.ProductsAdapter;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lists the products of one type (and other type, when given), sorted by title; a tap opens the
 * product's detail.
 */
public class ProductListFragment extends ContentListFragment {
	HashMap<Integer, Content> items;
	String type;
	String otherType;

	/**
	 * A null type or other type does not narrow the list.
	 */
	public ProductListFragment(HashMap<Integer, Content> products, String type, String otherType) {
		this.items = products;
		this.type = type;
		this.otherType = otherType;
	}

	/**
	 * The products of this type (all of them for a null type); when they have several other
	 * types, the list of those other types comes first, else the list of the products.
	 */
	public static Fragment chooseFragment(HashMap<Integer, Content> products, String type) {
		ArrayList<Product> typeProducts = filter(products, type, null);
		ArrayList<String> otherTypes = new ArrayList<String>();
		for (Product product : typeProducts) {
			if (!otherTypes.contains(product.getOtherType())) {
				otherTypes.add(product.getOtherType());
			}
		}
		if (otherTypes.size() > 1) {
			return new ProductOtherListFragment(typeProducts, type);
		}
		return new ProductListFragment(products, type, null);
	}

	private static ArrayList<Product> filter(HashMap<Integer, Content> products, String type, String otherType) {
		ArrayList<Product> result = new ArrayList<Product>();
		for (Content content : products.values()) {
			Product product = (Product) content;
			if ((type == null || product.getType().equals(type))
					&& (otherType == null || product.getOtherType().equals(otherType))) {
				result.add(product);
			}
		}
		Collections.sort(result);
		return result;
	}

	@Override
	String header() {
		return "Liste > " + (otherType != null ? otherType : type != null ? type : "Produits");
	}

	@Override
	ListAdapter adapter(MainActivity activity) {
		return new ProductsAdapter(activity, filter(items, type, otherType));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		MainActivity activity = (MainActivity) getActivity();
		setOnClick((Product) l.getAdapter().getItem(position), activity, activity.getSupportFragmentManager().beginTransaction());
	}

	/**
	 * Opens the product's detail over activity.currentFragment and commits the transaction.
	 */
	public static void setOnClick(Product product, MainActivity activity, FragmentTransaction fragmentTransaction) {
		openDetail(new ProductDetailFragment(), product.getContentId(), activity, fragmentTransaction);
	}
}
