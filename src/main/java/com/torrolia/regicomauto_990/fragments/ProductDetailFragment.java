package com.torrolia.regicomauto_990.fragments;

import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Product;

/**
 * Display a product's details: its header, price and description.
 */
public class ProductDetailFragment extends ContentDetailFragment {

	public ProductDetailFragment() {
		super("Product", true);
	}

	/**
	 * When showMenu is false, the back menu is not enabled for this detail.
	 */
	public ProductDetailFragment(boolean showMenu) {
		super("Product", showMenu);
	}

	@Override
	void showDetail(Content content, TextView title, TextView subtitle, TextView info, TextView description) {
		Product detail = (Product) content;
		title.setText(detail.getTitle());
		subtitle.setText(detail.getHeader());
		info.setText(detail.getDisplayedPrice());
		description.setText(detail.getDescription());
	}

	@Override
	void open(Content content, MainActivity activity, FragmentTransaction fragmentTransaction) {
		ProductListFragment.setOnClick((Product) content, activity, fragmentTransaction);
	}
}
