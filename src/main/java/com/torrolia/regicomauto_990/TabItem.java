/*
 * Turns a comma-separated tab descriptor "title,type[-extra],icon" into a title, a content type,
 * an optional extra and an icon URL. The constructor also fills the tab's view with the title and
 * icon. getFragment then picks the page for the tab from the type and extra, reading contents
 * grouped by kind from MainActivity. For the deal, about, product, news and misc types, activity
 * must be set first, through the three-argument constructor or setActivity.
 */
package com.torrolia.regicomauto_990;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Product;
import com.torrolia.regicomauto_990.criterias.Criteria;
import com.torrolia.regicomauto_990.criterias.TransactionTypeCriteria;
import com.torrolia.regicomauto_990.fragments.AboutDetailFragment;
import com.torrolia.regicomauto_990.fragments.AboutListFragment;
import com.torrolia.regicomauto_990.fragments.AutoSearchSectionFragment;
import com.torrolia.regicomauto_990.fragments.BookmarksSectionFragment;
import com.torrolia.regicomauto_990.fragments.DealDetailFragment;
import com.torrolia.regicomauto_990.fragments.DealListFragment;
import com.torrolia.regicomauto_990.fragments.MapSectionFragment;
import com.torrolia.regicomauto_990.fragments.MiscDetailFragment;
import com.torrolia.regicomauto_990.fragments.MiscListFragment;
import com.torrolia.regicomauto_990.fragments.MotoSearchSectionFragment;
import com.torrolia.regicomauto_990.fragments.NewsListFragment;
import com.torrolia.regicomauto_990.fragments.OtherSectionFragment;
import com.torrolia.regicomauto_990.fragments.ProductDetailFragment;
import com.torrolia.regicomauto_990.fragments.ProductListFragment;
import com.torrolia.regicomauto_990.fragments.ProductSubListFragment;
import com.torrolia.regicomauto_990.fragments.SearchResultSectionFragment;
import com.torrolia.regicomauto_990.fragments.SearchSectionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TabItem {

	private MainActivity activity;

	private String title;

	private String contentType;

	private String contentTypeExtra;

	private View view;

	private String iconUrl;
	
	public TabItem(String params, LinearLayout view, MainActivity act) {
		this(params, view);
		activity = act;
	}

	public TabItem(String params, LinearLayout view) {
		Log.d("TAB PARAMS",params);

		// String.split drops trailing empty parts, so "T,21," has two parts and throws. An empty
		// title also throws.
		String[] splitParams = params.split(",");
		String baseUrl = MainActivity.baseUrl;
		
		if(splitParams.length < 3) {
			throw new IllegalArgumentException();
		}
		
		if(splitParams[0].equals("")) {
			throw new IllegalArgumentException();
		}

		title = splitParams[0];
		
		contentType = splitParams[1];
		// Examples: "21" gives type "21" and no extra; "21-5" gives extra "5"; "21-a-b" gives
		// extra "a-b". "21-" splits to ["21"] because the empty tail is dropped, so the contains
		// check below sets extra to "ALL".
		String[] typeParams = contentType.split("\\-");
		contentType = typeParams[0];

		if(typeParams.length > 1) {
			if(typeParams.length > 2) {
				String extra = "";
				for (int x = 1; x < typeParams.length ; x++){

					extra += typeParams[x];

					// Dashes are put back between the joined parts but not after the last one.
					if (x < typeParams.length-1) extra += "-";
				}
				contentTypeExtra = extra;
			} else {
				contentTypeExtra = typeParams[1];
			}
		} else {
			if(splitParams[1].contains("-")) {
				contentTypeExtra = "ALL";
			}
		}
		
		// One trailing slash is removed: the part "img/" gives baseUrl + "img".
		iconUrl = baseUrl + splitParams[2];
		if (iconUrl.endsWith("/")){
			iconUrl = iconUrl.substring(0, iconUrl.length()-1);
		}

		this.view = view;
		
		// The constructor fills the view, so the view passed in must hold tabTextView and
		// tabImageView.
		initDefaultView();
	}

    /****** View management *****/
    
	public void initDefaultView() {
		initView(R.id.tabTextView, R.id.tabImageView);
	}

	public void initView(int textViewId, int imageViewId){

		((TextView) view.findViewById(textViewId)).setText(title);

		AQuery aq = new AQuery(view);
		// AQuery loads the image from iconUrl into the view with that id.
		aq.id(imageViewId).image(iconUrl);
		
	}
	
	/****** Accessors *****/

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	/***** Get fragment *****/
	
	// Retourne la page demandée
	public Fragment getFragment() {

		if(activity != null) {
			// extraFragment is cleared each time a page is built.
			activity.extraFragment = null;
		}

		Fragment fragment;

		// For type "21": no extra opens the search form, "ALL" shows every result, and any other
		// extra becomes a transaction-type criterion.
		if(contentType.equals("21")) {

			if(contentTypeExtra == null) {
				fragment = new SearchSectionFragment();
			} else if (contentTypeExtra.equals("ALL")){
				fragment = new SearchResultSectionFragment();
			} else {
				ArrayList<Criteria> criterias = new ArrayList<Criteria>();
				criterias.add(new TransactionTypeCriteria(contentTypeExtra));
				fragment = new SearchResultSectionFragment(criterias);
			}

		} else if(contentType.equals("18")) {

			fragment = new AutoSearchSectionFragment();

		} else if(contentType.equals("20")) {

			fragment = new MotoSearchSectionFragment();

		} else if(contentType.equals("favorites")) {

			fragment = new BookmarksSectionFragment();

		} else if(contentType.equals("map")) {
			
			fragment = new MapSectionFragment();
			
		} else if(contentType.equals(Content.DEAL_TYPE_ID)) {

			// A null activity throws here.
			HashMap<Integer,Content> deals = activity.getContentsByType("Deal");

			if(getContentTypeExtra() == null) {

				// Exactly one deal opens its detail page; the only key is taken from keySet. Zero
				// or several deals give the list.
				if(deals.size() == 1) {
					Deal deal = (Deal) deals.get(deals.keySet().toArray()[0]);
					fragment = new DealDetailFragment();
					attachIdBundle(fragment, deal.getContentId());
				} else {
					fragment = new  DealListFragment(deals);
				}

			} else {

				// The extra is parsed as a deal id. A non-number or an unknown id throws.
				Deal deal = (Deal) deals.get(Integer.parseInt(getContentTypeExtra()));
				fragment = new DealDetailFragment(false);
				attachIdBundle(fragment, deal.getContentId());

			}

		} else if(contentType.equals(Content.ABOUT_TYPE_ID)) {

			HashMap<Integer,Content> abouts = activity.getContentsByType("About");

			if(getContentTypeExtra() == null) {
				if(abouts.size() == 1) {
					About about = (About) abouts.get(abouts.keySet().toArray()[0]);
					fragment = new AboutDetailFragment();
					attachIdBundle(fragment, about.getContentId());
				} else {
					fragment = new  AboutListFragment(abouts);
				}
			} else {
				// Same rule as deals: the extra must be the id of an existing About.
				About about = (About) abouts.get(Integer.parseInt(getContentTypeExtra()));
				fragment = new AboutDetailFragment(false);
				attachIdBundle(fragment, about.getContentId());
			}

		} else if(contentType.equals(Content.PRODUCT_TYPE_ID)) {

			HashMap<Integer,Content> products = activity.getContentsByType("Product");

			if(getContentTypeExtra() == null) {
				if(products.size() == 1) {
					Product product = (Product) products.get(products.keySet().toArray()[0]);
					fragment = new ProductDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("KEY_ID", product.getContentId());
					fragment.setArguments(bundle);
				} else {
					// On regarde si on peut avoir une sublist
					boolean needSubList = false;
					// A sublist is used as soon as any product's type differs from the first
					// product's type. Types A, A, B give a sublist; A, A give
					// chooseFragment(products, "A").
					if(products.size() > 0){
						Product product = (Product) products.get(products.keySet().toArray()[0]);
						String type = product.getType();
						Iterator<Content> itr = products.values().iterator();
						while(itr.hasNext()){
							Product p = (Product) itr.next();
							if(!p.getType().equals(type)){
								needSubList = true;
								break;
							}
						}
						if(needSubList){
							fragment = new ProductSubListFragment(products);
						} else {
							fragment = ProductListFragment.chooseFragment(products, type);
						}
					} else {
						// With no products, chooseFragment gets a null type.
						fragment = ProductListFragment.chooseFragment(products, null);
					}
				}
			} else {
				try {
					// On teste si c'est un id de produit
					int productId = Integer.parseInt(getContentTypeExtra());
					Product product = (Product) products.get(productId);
					fragment = new ProductDetailFragment(false);
					attachIdBundle(fragment, product.getContentId());
				} catch (NumberFormatException e) {
					// Ca semble être un type d'ebou
					String type = getContentTypeExtra();
					// On créé une liste constituée des produits de ce type
					ArrayList<Product> productsList = new ArrayList<Product>();
					Iterator<Content> itr = products.values().iterator();
					while(itr.hasNext()){
						Product product = (Product) itr.next();
						if(product.getType().equals(type)){
							productsList.add(product);
						}
					}
					// Exactly one product of that type opens its detail. Zero or several pass the
					// full map, not the filtered list, with the type to chooseFragment.
					if(productsList.size() == 1) {
						// Un seul produit en stock, hop c'est une DetailFragment
						Product product = productsList.get(0);
						fragment = new ProductDetailFragment(false);
						attachIdBundle(fragment, product.getContentId());
					} else {
						// Sinon c'est une liste....
						fragment = ProductListFragment.chooseFragment(products, type);
					}
				}
			}

		} else if(contentType.equals(Content.NEWS_TYPE_ID)) {

			HashMap<Integer,Content> news = activity.getContentsByType("News");

			// News always opens the list and ignores the extra.
			fragment = new NewsListFragment(news);
			
		} else if(contentType.equals(Content.MISC_TYPE_ID)) {

			HashMap<Integer,Content> miscs = activity.getContentsByType("Misc");

			if(getContentTypeExtra() == null) {
				if(miscs.size() == 1) {
					Misc misc = (Misc) miscs.get(miscs.keySet().toArray()[0]);
					fragment = new MiscDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("KEY_ID", misc.getContentId());
					fragment.setArguments(bundle);
				} else {
					fragment = new MiscListFragment(miscs);
				}
			} else {
				try {
					// On teste si c'est un id de misc
					int miscId = Integer.parseInt(getContentTypeExtra());
					Misc misc = (Misc) miscs.get(miscId);
					fragment = new MiscDetailFragment(false);
					attachIdBundle(fragment, misc.getContentId());
				} catch (NumberFormatException e) {
					// Ca semble être un type d'ebou
					String type = getContentTypeExtra();
					fragment = new MiscListFragment(miscs, type);
				}
			}

		} else {

			// Any unknown type falls back to OtherSectionFragment.
			fragment = new OtherSectionFragment();

		}

		return fragment;
	}

	/**
	 * Replaces the fragment's arguments with a bundle holding only KEY_ID. The single product and
	 * misc cases above build the same bundle inline.
	 */
	public void attachIdBundle(Fragment detailFragment, int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ID", id);
		detailFragment.setArguments(bundle);
	}

	public View getView() {
		return view;
	}

	/**
	 * The new view is not filled; call initView or initDefaultView to show the title and icon in
	 * it.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public String getTitle() {
		return title;
	}

	public String getContentType() {
		return contentType;
	}
	public String getContentTypeExtra() {
		return contentTypeExtra;
	}
}
