package com.torrolia.regicomauto_990;

import android.view.View;
import android.widget.TextView;

import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;

/**
 * One row per product: title, header, price and first image.
 */
public class ProductsAdapter extends ContentsAdapter<Product> {

	public ProductsAdapter(MainActivity a, ArrayList<Product> d) {
		super(a, d, R.layout.product_row);
	}

	void initView(Product item, View vi) {
		initView(item, vi, activity);
	}

	/**
	 * Fills a product_row view; HomeAdapter and BookmarksAdapter call it too.
	 */
	public static void initView(Product item, View vi, MainActivity activity) {
		initRow(vi, activity, item.getTitle().toUpperCase(), R.id.subtitle, item.getHeader(), item.getImages());
		((TextView) vi.findViewById(R.id.price)).setText(item.getDisplayedPrice());
	}
}
